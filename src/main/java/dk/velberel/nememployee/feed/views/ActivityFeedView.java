/*
 * Binds an activity feed item to its row. The shared header gets the item and a start-to-end time
 * line, the collage gets the item's media, and a sub view gets the whole item. The three child
 * views are looked up once in the constructor and reused on every bind.
 */
package dk.velberel.nememployee.feed.views;

import android.content.Context;
import android.view.View;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.feed.model.ActivityFeedItem;
import dk.velberel.nememployee.feed.model.FeedItem;
import dk.velberel.nememployee.feed.shared.CollageView;
import dk.velberel.nememployee.feed.shared.HeaderContentView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/*
 * Feed View for an activity
 */
public class ActivityFeedView extends FeedView {

    private final HeaderContentView hdv;
    private final CollageView cv;
    private final SubActivityView subView;
    private final Context mContext;

    public ActivityFeedView(View itemView, Context context) {
        super(itemView);
        this.mContext = context;
        hdv = itemView.findViewById(R.id.feed_row_activity_contentheader);
        cv = itemView.findViewById(R.id.feed_row_activity_collage);
        subView = itemView.findViewById(R.id.feed_row_activity_sub_view);
    }

    /**
     * inits the view
     */
    @Override
    public void init(FeedItem item) {
        ActivityFeedItem fi = (ActivityFeedItem) item;
        DateFormat dfLong = new SimpleDateFormat("dd. MMMM yyyy HH:mm");
        DateFormat dfShort = new SimpleDateFormat("HH:mm");
        hdv.init(fi);
        // The start shows day, month name, year and time, while the end shows only hours and
        // minutes, so the line reads as one day's time span.
        hdv.setDate(dfLong.format(fi.startTime) + " - " + dfShort.format(fi.endTime ));
        cv.initCollage(fi.mediaItems);
        subView.initData(fi);
    }
}
