/*
 * Builds in code a white column with a SignaturePad that takes all height left above two buttons,
 * Save and Clear, whose clicks go through DigitalSignatureClickListener to the static handlers by
 * selector. The pad keeps every stroke in one Path that the handlers reach directly: Save renders
 * it to a bitmap and passes it to the OnSignatureDone given to newInstance, while Clear empties it
 * and redraws.
 */
package dk.velberel.nememployee.area.genericform.fragments.digitalsignature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import dk.velberel.nememployee.R;

import listeners.DigitalSignatureClickListener;

/**
 * A pad to sign on with a finger. Save hands the drawn signature, as a bitmap on white, to the
 * caller, which closes this screen; Clear starts over.
 */
public class DigitalSignatureFragment extends Fragment {

    private OnSignatureDone onSignatureDone;
    private SignaturePad pad;

    public static DigitalSignatureFragment newInstance(OnSignatureDone onSignatureDone) {
        DigitalSignatureFragment fragment = new DigitalSignatureFragment();
        fragment.onSignatureDone = onSignatureDone;
        return fragment;
    }

    /** Save (DigitalSignatureClickListener selector 0); nothing drawn yet saves nothing. */
    public static void onSaveSignatureClicked(DigitalSignatureFragment fragment, View view) {
        // An empty path means no touch since the start or the last Clear, so Save then does
        // nothing and the callback is not called.
        if (!fragment.pad.path.isEmpty()) {
            fragment.onSignatureDone.onSignatureAccepted(fragment.pad.toBitmap());
        }
    }

    /** Clear (DigitalSignatureClickListener selector 1). */
    public static void onClearSignatureClicked(DigitalSignatureFragment fragment, View view) {
        // Resetting the path alone does not redraw the view, so invalidate is needed to wipe the
        // visible strokes.
        fragment.pad.path.reset();
        fragment.pad.invalidate();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        pad = new SignaturePad(context);
        // Height 0 with weight 1 gives the pad all the space the buttons leave.
        layout.addView(pad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(button(context, R.string.digital_signature_save, 0));
        layout.addView(button(context, R.string.digital_signature_clear, 1));
        return layout;
    }

    private Button button(Context context, int text, int selector) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new DigitalSignatureClickListener(this, selector));
        return button;
    }

    public interface OnSignatureDone {
        void onSignatureAccepted(@Nullable Bitmap signature);
    }

    /** Draws the finger's strokes. */
    static class SignaturePad extends View {
        /**
         * Package-visible so the fragment's handlers can test and reset it; strokes from all
         * gestures add up here until Clear.
         */
        final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignaturePad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A down starts a new stroke without a line from the last one; moves and the lift add
            // straight segments to the touch point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture; without it the view would not get the moves that
            // follow the down.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        Bitmap toBitmap() {
            // createBitmap rejects a width or height of 0, so an unmeasured view still yields a
            // 1×1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The white fill comes first so the bitmap has white, not transparent, pixels around
            // the strokes.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
