/*
 * A view holder for a pager row. The constructor looks up the pager, dot holder and background
 * views from the row, and the rest of the holder leaves them as found. It binds nothing in init,
 * is never swipeable and returns null for every touch container, so the touch helper callback
 * gives it no movement flags.
 */
package dk.velberel.nememployee.sharedmenu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.models.ListItem;
import dk.velberel.nememployee.views.IDualTouch;

// class to display a pager
public class PagerItemView extends HistoryItemView implements IDualTouch {
    private final ViewPager pager;
    private final LinearLayout dotHolder;
    private final ImageView background;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final Context mContext;

    /**
     * Callback type with the same signature as PagerItem.pageChanged, taking the new page index.
     */
    public interface OnPageChange{
        void pageChanged(int page);
    }

    public PagerItemView(View itemView, Context context) {
        super(itemView, context);

        pager = itemView.findViewById(R.id.feed_meta_pager_avatar);
        dotHolder = itemView.findViewById(R.id.pickup_pager_dotholder);
        background = itemView.findViewById(R.id.pickup_pager_background);

        mContext = context;

    }

    @Override
    public void init(ListItem item) {

    }

    @Override
    public RelativeLayout getNegativeBackground() {
        return null;
    }

    @Override
    public RelativeLayout getMainContainer() {
        return null;
    }

    @Override
    public boolean isSwipeable() {
        return false;
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {

    }

    @Override
    public RelativeLayout getPositiveBackground() {
        return null;
    }
}
