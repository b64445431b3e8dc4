/*
 * Shows a full-screen, swipeable gallery of attachments with one indicator dot per item. The list
 * comes from the "items" extra or, if that is absent, from the serialized "miniGalleryWrite"
 * preference. The pager opens at the "index" extra, and each page change moves the highlighted
 * dot; passing showDots false hides the dots.
 */
package dk.velberel.nememployee.activities;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.gallery.GalleryViewPager;
import dk.velberel.nememployee.gallery.ImagePager;
import dk.velberel.nememployee.utils.PrefUtils;
import dk.velberel.nememployee.utils.ViewUtils;

import java.util.List;

public class MiniGalleryActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_gallery);
        final GalleryViewPager viewPager = this.findViewById(R.id.gallery_pager);

        // getExtras() is dereferenced directly, so the activity must be started with extras even
        // when the list comes from preferences.
        List attachments = (List) this.getIntent().getExtras().get("items");

        if (attachments == null) {
            attachments = (List) PrefUtils.getSerializeable(this, "miniGalleryWrite");
        }

        int snapTo = this.getIntent().getExtras().getInt("index", 0);
        final boolean showDots = this.getIntent().getExtras().getBoolean("showDots", true);

        viewPager.setAdapter(new ImagePager(this, attachments));
        viewPager.setCurrentItem(snapTo);
        ViewUtils.hideBars(this);
        final LinearLayout dots = this.findViewById(R.id.gallery_dot_holder);
        // Read once at creation, so the dots match the list as it was when the gallery opened.
        final int dotCount = attachments.size();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ViewUtils.changeDot(dotCount, dots, position, showDots);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Needed for the starting page, because the listener is attached after setCurrentItem and
        // so does not receive that first selection.
        ViewUtils.changeDot(dotCount, dots, snapTo, showDots);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
