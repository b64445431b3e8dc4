/*
 * Shows a pager of child avatars above the feed and reports page changes through the
 * onFilterSwitch callback, so the feed can be filtered by child. init builds the pager adapter
 * from the item's children on its first call only. A click on a page item comes back through
 * selectPage and moves the pager. Each page change updates currentItem and passes the selected
 * child with the previous and new index. checkStatus forwards to the adapter once it exists.
 */
package dk.velberel.nememployee.feed.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.feed.FeedMetaPagerAdapter;
import dk.velberel.nememployee.feed.model.FeedItem;
import dk.velberel.nememployee.feed.model.MetaFeedItem;
import dk.velberel.nememployee.models.profile.Child;
import dk.velberel.nememployee.utils.ViewUtils;

import org.jetbrains.annotations.Nullable;

/*
 * Feed View controle and avatar on the feed
 */
public class MetaFeedView extends FeedView implements OnChildPagerItemClickListener {

    private final Context mContext;
    private final onFilterSwitch filterSwitch;
    private final ViewPager pager;
    private FeedMetaPagerAdapter feedPagerAdapter;
    private final ImageView background;
    private final LayoutInflater inflater;
    /**
     * Index of the page last reported as selected; it starts at 0 to match the pager's first page.
     */
    private int currentItem = 0;
    /**
     * Set at the end of the first init. After that, later binds return at once and keep the first
     * adapter, even for another item.
     */
    private boolean hasBeenInit = false;

    /**
     * contructor for the MetaFeedView
     */
    public MetaFeedView(View itemView, Context context, onFilterSwitch filterSwitch) {
        super(itemView);
        this.inflater = (LayoutInflater) itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.background = itemView.findViewById(R.id.feed_meta_pager_background);
        this.pager = itemView.findViewById(R.id.feed_meta_pager_avatar);
        this.mContext = context;
        this.filterSwitch = filterSwitch;
    }

    /**
     * chack the status
     */
    public void checkStatus() {
        // Before the first init there is no adapter, and the call does nothing.
        if (feedPagerAdapter != null) {
            feedPagerAdapter.checkStatus(mContext);
        }
    }

    /**
     * defined the filter switch interface
     */
    public interface onFilterSwitch {
        void filterSwitch(Child child, int previousItem, int currentItem);
    }

    /**
     * inits the view and add data
     */
    @Override
    public void init(FeedItem item) {
        if (hasBeenInit) {
            return;
        }
        final MetaFeedItem mi = (MetaFeedItem) item;
        background.setImageResource(ViewUtils.getMetaAvatarBackgroundImage());
        feedPagerAdapter = new FeedMetaPagerAdapter(mContext, mi.children);
        feedPagerAdapter.setPageClickListner(this);
        pager.setAdapter(feedPagerAdapter);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The old index is saved before currentItem is overwritten so the callback
                    // gets both, for example 0 and 2 after a jump to the third child.
                    int previous = currentItem;
                    currentItem = position;
                    filterSwitch.filterSwitch(feedPagerAdapter.getItemAtPosition(position), previous, currentItem);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }});

        hasBeenInit = true;

    }

/*
     * function to mke the calendar visible
     */
    private void toggleCalendar(int currentItem, RelativeLayout tray) {
int visibility = tray.getVisibility();

        // Only GONE counts as hidden, so a VISIBLE or an INVISIBLE tray is set to GONE.
        if(visibility == View.GONE){
            tray.setVisibility(View.VISIBLE);
        }else{
            tray.setVisibility(View.GONE);
        }
    }

    @Override
    public void selectPage(@Nullable Child c, int position) {
        // Moving the pager to a different page leads to onPageSelected, which reports the change
        // to the filter callback.
        pager.setCurrentItem(position);
    }
}
