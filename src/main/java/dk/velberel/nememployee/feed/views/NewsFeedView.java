/*
 * Binds a news item to its row by handing the whole item to a header view and its media list to a
 * collage view, both looked up once in the constructor.
 */
package dk.velberel.nememployee.feed.views;

import android.view.View;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.feed.model.FeedItem;
import dk.velberel.nememployee.feed.shared.CollageView;
import dk.velberel.nememployee.feed.shared.HeaderContentView;

/*
 * NewsFeedView
 */
public class NewsFeedView extends FeedView {

    private final HeaderContentView hcv;
    private final CollageView cv;

    /**
     * constructor for the newsFeedview
     */
    public NewsFeedView(View itemView) {
        super(itemView);
        hcv = itemView.findViewById(R.id.feed_row_news_contentheader);
        cv = itemView.findViewById(R.id.feed_row_news_collage);
    }

    /**
     * init the view and add data
     */
    @Override
    public void init(FeedItem item) {
        hcv.init(item);
        cv.initCollage(item.mediaItems);
    }
}
