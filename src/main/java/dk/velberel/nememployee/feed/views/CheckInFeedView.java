/*
 * Holds a check-in feed row; each bind keeps the cast item for later lookup through getItem and
 * makes the row visible.
 */
package dk.velberel.nememployee.feed.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.feed.model.CheckInFeedItem;
import dk.velberel.nememployee.feed.model.FeedItem;

/*
 * Feed View for check in
 */
public class CheckInFeedView extends FeedView {

    private final ImageView image;
    private CheckInFeedItem cifi;
    private final View mView;

    public CheckInFeedView(View itemView, Context mContext) {
        super(itemView);
        this.image = itemView.findViewById(R.id.feed_row_checkin_button);
        mView = itemView;
    }

    @Override
    public void init(FeedItem item) {
        this.cifi = (CheckInFeedItem) item;
        // Visibility is reset on every bind, so a recycled row that was hidden before shows again.
        mView.setVisibility(View.VISIBLE);
    }

    public void changeStatus(OnRemoveItem l) {

    }

    /**
     * Returns null until init has run once.
     */
    public CheckInFeedItem getItem() {
        return cifi;
    }

    public interface OnRemoveItem {
        void onRemove();
    }
}
