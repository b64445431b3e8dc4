/*
 * PagerAdapter that builds a new VideoPictureImageView for each page when the pager asks for one
 * and removes it when the page is dropped, so no view is reused. The page view is itself the key
 * object that isViewFromObject matches.
 */
package dk.velberel.nememployee.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import dk.velberel.nememployee.api.image.VideoPictureImageView;
import dk.velberel.nememployee.feed.model.MediaItem;

import java.util.List;

/**
 * One page per media item, each shown in full.
 */
public class ImagePager extends PagerAdapter {

    private final Context context;
    private final List<MediaItem> items;

    public ImagePager(Context context, List<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VideoPictureImageView page = new VideoPictureImageView(context);
        page.init(items.get(position), MediaItem.Size.FULL);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The adapter must add the page to the container itself, because the pager only lays out
        // views that are already added.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object page) {
        // Removing the view that instantiateItem returned stops the container from collecting
        // pages that are no longer kept.
        container.removeView((View) page);
    }

    @Override
    public boolean isViewFromObject(View view, Object page) {
        return view == page;
    }
}
