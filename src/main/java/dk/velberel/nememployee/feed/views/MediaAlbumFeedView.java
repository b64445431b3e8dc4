/*
 * Binds a media album item to a header and a collage, first replacing the item's own title with a
 * fixed photo-and-video title.
 */
package dk.velberel.nememployee.feed.views;

import android.content.Context;
import android.view.View;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.feed.model.FeedItem;
import dk.velberel.nememployee.feed.shared.CollageView;
import dk.velberel.nememployee.feed.shared.HeaderContentView;

/*
 * feed view for a media album
 */
public class MediaAlbumFeedView extends FeedView {
    private final HeaderContentView hcv;
    private final CollageView cv;
    private final Context mContext;

    /**
     * constructor for the media album feed view.
     */
    public MediaAlbumFeedView(View itemView, Context context) {
        super(itemView);
        this.hcv = itemView.findViewById(R.id.feed_row_mediaalbum_contentheader);
        this.cv = itemView.findViewById(R.id.feed_row_mediaalbum_collage);
        this.mContext = context;
    }

    /**
     * init the view with the data
     */
    @Override
    public void init(FeedItem item) {
        // The title is written into the item itself before the header reads it, so the change
        // stays on the model object after this bind.
        item.title = mContext.getString(R.string.media_album_feed_photo_and_video);
        hcv.init(item);

       cv.initCollage(item.mediaItems);
    }
}
