package dk.velberel.nememployee.gallery;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.NetworkImageView;

import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.feed.model.MediaItem;

import java.util.List;

/**
 * One page per picture, each shown in full: a file on the device, or an address on the server.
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
        String url = items.get(position).getImageUrl();
        ImageView page;
        if (url.startsWith("http")) {
            page = new NetworkImageView(context);
            ((NetworkImageView) page).setImageUrl(url, VolleySingleton.getInstance().getImageLoader());
        } else {
            page = new ImageView(context);
            page.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(url).getPath()));
        }
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object page) {
        container.removeView((View) page);
    }

    @Override
    public boolean isViewFromObject(View view, Object page) {
        return view == page;
    }
}
