/*
 * ViewPager subclass with only the constructor that XML inflation calls, so it behaves like the
 * stock pager.
 */
package dk.velberel.nememployee.gallery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the full-screen gallery.
 */
public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
