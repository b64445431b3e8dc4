/*
 * Extends Volley's network image view so that a local bitmap can be shown in place of the network
 * image, and so that a LayoutSender is told after each layout. setLocalImageBitmap marks the local
 * bitmap for display and requests a layout. onLayout then applies that bitmap after the parent's
 * own layout work. setImageUrl turns local display off again.
 */
package dk.velberel.nememployee.api.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import dk.velberel.nememployee.utils.LayoutListener;
import dk.velberel.nememployee.utils.LayoutSender;

public class CustomNetworkImageView extends NetworkImageView implements LayoutListener {

    private LayoutSender mLayoutSender;
    private Bitmap mLocalBitmap;
    private boolean mShowLocal;
    private String mImageUrl;

    public CustomNetworkImageView(Context context) {
        this(context, null);
        setUpDefaults();
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setUpDefaults();
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUpDefaults();
    }

    private void setUpDefaults() {

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super.onLayout so the local bitmap replaces whatever the network load set
        // during that layout pass.
        if (mShowLocal) {
            setImageBitmap(mLocalBitmap);
        }

        if (mLayoutSender != null) {
            mLayoutSender.onLayoutChange();
        }
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // Clearing the flag stops later layouts from overriding the network image with a stale
        // local bitmap.
        mShowLocal = false;
        mImageUrl = url;
        super.setImageUrl(url, imageLoader);
    }

    /**
     * The URL last given to setImageUrl.
     */
    public String getImageURL() {
        return mImageUrl;
    }

    @Override
    public void setLayoutSender(LayoutSender layoutSender) {
        mLayoutSender = layoutSender;
    }

    public void setLocalImageBitmap(Bitmap bitmap) {
        // A null bitmap leaves mShowLocal as it was; only a non-null bitmap switches local display
        // on.
        if (bitmap != null) {
            mShowLocal = true;
        }
        mLocalBitmap = bitmap;
        requestLayout();
    }
}
