/*
 * Lets the user pan an image with one finger and pinch-zoom it with two. Both gestures change one
 * Matrix in place, and that Matrix is set on the view after each change. A screen seeds it with
 * initMatrix and reads the result with getDisplayMatrix.
 */
package dk.velberel.nememployee.imagemanipulation;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that one finger moves and two fingers zoom. The image matrix holds the position.
 */
public class TouchImageViewV2 extends AppCompatImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public TouchImageViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with the image matrix; other scale types would
        // ignore it.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot between the fingers still. Factors
                // multiply, so two steps of 1.1 give about 1.21.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * Starts moving and zooming from the given position.
     */
    public void initMatrix(Matrix start) {
        matrix.set(start);
        setImageMatrix(matrix);
    }

    /**
     * A copy of the matrix that places the image now.
     */
    public Matrix getDisplayMatrix() {
        // A copy, so changes made by the caller never move the image on screen.
        return new Matrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress is current when the pan check below
        // runs.
        scaleDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            // Moving from (100, 50) to (110, 45) translates the image by (10, -5).
            matrix.postTranslate(x - lastX, y - lastY);
            setImageMatrix(matrix);
        }
        // These are stored on every event, DOWN included, so the first MOVE measures from where
        // the finger touched.
        lastX = x;
        lastY = y;
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }
}
