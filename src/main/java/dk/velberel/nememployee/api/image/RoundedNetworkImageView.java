/*
 * Draws a network image as a circle whose size is the view's height, capped at 500 px, with an
 * optional circular stroke border. Until a bitmap is available, it draws a filled circle with
 * centred initials instead. setImageUrl marks the URL as changed, so the next onDraw crops the
 * current drawable again; the cropped result is cached in roundBitmap and reused until the URL
 * changes. When the drawable holds no bitmap, onDraw requests the same URL again, up to a retry
 * limit. Call setBorderWidth before setBorderColor, because only setBorderColor copies the width
 * into the border paint.
 */
package dk.velberel.nememployee.api.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.VolleySingleton;

public class RoundedNetworkImageView extends CustomNetworkImageView {

    /**
     * retrys counts consecutive draws whose drawable had no bitmap; a new request is sent only
     * while retrys stays below maxRetrys, and the count resets to 0 once a bitmap is cropped.
     */
    private final int maxRetrys = 10;
    private int retrys = 0;

    private Paint borderPaint;
	private int borderColor;
	private float borderRadius;
	private int borderWidth = 0;
	private  String initials = "";
    private Bitmap roundBitmap;
    /**
     * When set, onDraw skips its upfront initials circle and rebuilds roundBitmap from the new
     * drawable, even if a cached bitmap exists.
     */
    private boolean changedUrl = false;
    private boolean useInitials = false;
    public boolean showWhite = false;

	public RoundedNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setDefaultImageResId(0);
	}

	public RoundedNetworkImageView(Context context) {
		super(context);

		setDefaultImageResId(0);
	}

	public RoundedNetworkImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		setDefaultImageResId(0);
	}

	/**
	 * Stretches the bitmap to size×size without keeping its aspect ratio, then keeps only the
	 * pixels inside the inscribed circle. For example, a 200×150 bitmap with size 100 becomes
	 * 100×100 and is clipped to a circle of radius 50 centred at (50, 50).
	 */
	public static Bitmap getCroppedBitmap(Bitmap bitmap, int size) {

		if (bitmap.getWidth() != size || bitmap.getHeight() != size) {
			bitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.parseColor("#BAB399"));
		canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f,
				bitmap.getWidth() / 2f, paint);
		// SRC_IN keeps bitmap pixels only where the circle already has alpha, so the circle's
		// colour never shows; only its shape matters.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);


		return output;
	}

    /**
     * Draws the inital as default pic instead of an empty circle.
     *
     * @param canvas the canvas on which the background will be drawn
     * @param size   the size
     */
    private void setDefaultImage(Canvas canvas, int size) {
        Paint pPaint = new Paint();

        if (showWhite) {
            pPaint.setColor(getResources().getColor(R.color.transparent));
        } else {
            pPaint.setColor(getResources().getColor(R.color.main));
        }

        float halfSize = (float) size / 2;
        canvas.drawCircle(halfSize, halfSize, halfSize, pPaint);

        if (borderWidth != 0) {
            Rect rect = new Rect();
            rect.set(0, 0, size, size);
            // The radius pulls the stroke inwards so it stays inside the square; for size 100 and
            // borderWidth 4, min((100-3)/2, (100-3)/2) gives 48.5.
            borderRadius = (Math.min((rect.height() - (borderWidth - 1)) / 2.0f, (rect.width() - (borderWidth - 1)) / 2.0f));
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, borderRadius, borderPaint);
        }

        pPaint = new Paint();
        pPaint.setTextSize(size / 3);
        pPaint.setColor(getResources().getColor(R.color.white));
        Rect rect = new Rect();
        pPaint.getTextBounds(initials, 0, initials.length(), rect);
        // Integer division puts the text's left edge half its width left of centre and the
        // baseline half its height below centre; size 90 gives a text size of 30.
        canvas.drawText(initials, size / 2 - rect.width() / 2, rect.height() / 2 + size / 2, pPaint);


    }

	@Override
	public void onDraw(Canvas canvas) {
        int size = getHeight();

        // This cap also sets the crop size and the square layout size applied below.
        if (size > 500) {
            size = 500;
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Layout params are rewritten to size×size only when both the width and the height differ
        // from size.
        if (layoutParams.width != size && layoutParams.height != size) {
            layoutParams.width = size;
            layoutParams.height = size;
            setLayoutParams(layoutParams);
        }

        if (!changedUrl) {
            setDefaultImage(canvas, size);
        }

        if (roundBitmap == null || changedUrl) {

            Drawable drawable = getDrawable();

            // useInitials is true when the last setImageUrl call had a null URL, so the initials
            // stay even if an older drawable remains.
            if (drawable == null || useInitials) {
                setDefaultImage(canvas, size);
                return;
            } else if (getWidth() == 0 || getHeight() == 0) {
                setDefaultImage(canvas, size);
                return;
            }


            // The cast requires the drawable to be a BitmapDrawable.
            Bitmap b = ((BitmapDrawable) drawable).getBitmap();

            if (b == null) {
                setDefaultImage(canvas, size);
                if (++retrys < maxRetrys) {
                    setImageUrl(getImageURL(), VolleySingleton.getInstance().getImageLoader());
                }
                return;
            }

            // The copy is a mutable ARGB_8888 bitmap, so cropping never works on the drawable's
            // own bitmap.
            Bitmap bitmap = b.copy(Bitmap.Config.ARGB_8888, true);

            roundBitmap = getCroppedBitmap(bitmap, size);

            retrys = 0;
            changedUrl = false;
        }

        canvas.drawBitmap(roundBitmap, 0, 0, null);

        if (borderWidth != 0) {
            Rect rect = new Rect();
            rect.set(0, 0, size, size);
            borderRadius = (Math.min((rect.height() - (borderWidth - 1)) / 2.0f, (rect.width() - (borderWidth - 1)) / 2.0f));
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, borderRadius, borderPaint);
        }

        canvas.save();
    }

	/**
	 * Creates borderPaint the first time and applies the current borderWidth as its stroke width,
	 * then redraws.
	 */
	public void setBorderColor(int borderColor) {

		this.borderColor = borderColor;

		if(borderPaint==null){
			borderPaint = new Paint();  
		}

		borderPaint.setColor(borderColor);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeWidth(borderWidth);

		invalidate();
	}

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        useInitials = url == null;
        super.setImageUrl(url, imageLoader);

        changedUrl = true;
    }


    /**
     * Only stores the width; borderPaint is not updated until setBorderColor is called.
     */
    public void setBorderWidth(int bordeWidth) {
		borderWidth = bordeWidth;
	}

	public void setInitials(String initials){
		this.initials = initials;
	}

}
