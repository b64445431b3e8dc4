/*
 * Passes every bitmap it is given, from the network or set locally, through
 * ImageUtils.getRoundedCornerBitmap with 50 as the second argument before showing it.
 */
package dk.velberel.nememployee.api.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import dk.velberel.nememployee.utils.ImageUtils;

public class RoundedCornerNetworkImageView extends CustomNetworkImageView {

    public RoundedCornerNetworkImageView(Context context) {
        super(context);
    }

    public RoundedCornerNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Null bitmaps are ignored, so the image already on screen stays in place and is not
        // cleared.
        if (bitmap == null) {
            return;
        }

        Drawable circularProfileImage = new BitmapDrawable(getContext().getResources(), getCircularBitmap(bitmap));
        setImageDrawable(circularProfileImage);
    }

    public Bitmap getCircularBitmap(Bitmap bitmap) {
        return ImageUtils.getRoundedCornerBitmap(bitmap, 50);
    }

}
