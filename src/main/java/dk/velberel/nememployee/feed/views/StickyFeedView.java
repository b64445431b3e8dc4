package dk.velberel.nememployee.feed.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.feed.model.FeedItem;
import dk.velberel.nememployee.feed.model.stickies.StickyFeedItem;
import dk.velberel.nememployee.utils.ViewUtils;

/**
 * Feed row for a sticky item. It shows a text, one or two detail lines and an image, all supplied
 * by the item.
 */
public class StickyFeedView extends FeedView {

    private StickyFeedItem sfi;
    private final Context mContext;
    private final TextView text;
    private final TextView details;
    private final TextView detailsSecond;
    private final ImageView image;
    private final RelativeLayout.LayoutParams detailsParams;

    public StickyFeedView(View view, Context context) {
        super(view);
        this.mContext = context;
        text = view.findViewById(R.id.feed_row_sticky_text);
        details = view.findViewById(R.id.feed_row_sticky_details);
        detailsSecond = view.findViewById(R.id.feed_row_sticky_details_second);
        image = view.findViewById(R.id.feed_row_sticky_image);
        // The first detail line's layout as inflated, given back when a reused row has no second line.
        detailsParams = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) details.getLayoutParams());
    }

    /**
     * Only valid after init. Before that sfi is null.
     */
    public Fragment getFragment() {
        return sfi.getFragment();
    }

    @Override
    public void init(FeedItem feedItem) {
        this.sfi = (StickyFeedItem) feedItem;
        text.setText(sfi.getStickyString(mContext));
        details.setText(sfi.getDetails(mContext));
        // The second detail line shows only when it is non-empty. In that case the first detail
        // line's margins are set to zero; otherwise the line is hidden and the margins restored.
        if(!ViewUtils.isNullOrEmpty(sfi.getDetailsSecond(mContext))){
            detailsSecond.setVisibility(View.VISIBLE);
            detailsSecond.setText(sfi.getDetailsSecond(mContext));

            // The cast requires the details view to sit directly inside a RelativeLayout.
            ViewGroup.MarginLayoutParams params = (RelativeLayout.LayoutParams)details.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            details.setLayoutParams(params);
        } else {
            detailsSecond.setVisibility(View.GONE);
            details.setLayoutParams(new RelativeLayout.LayoutParams(detailsParams));
        }
        image.setImageResource(sfi.getImageResource(mContext));
    }
}
