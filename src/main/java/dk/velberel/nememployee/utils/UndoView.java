/*
 * A message label that fills the bar and an undo button at its end; init attaches the undo action
 * and setText sets the message.
 */
package dk.velberel.nememployee.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.velberel.nememployee.R;

/**
 * A bar saying what is being deleted, with an undo button.
 */
public class UndoView extends LinearLayout {

    private final TextView text;
    private final Button undo;

    public UndoView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.overlay);
        text = new TextView(context);
        text.setTextColor(getResources().getColor(R.color.white));
        // A width of 0 with weight 1 lets the label take all the space the button leaves, so a
        // long message wraps instead of pushing the button out.
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        undo = new Button(context);
        undo.setText(R.string.delete_with_undo_undo);
        addView(undo);
    }

    public void init(OnClickListener undoListener) {
        undo.setOnClickListener(undoListener);
    }

    public void setText(String message) {
        text.setText(message);
    }
}
