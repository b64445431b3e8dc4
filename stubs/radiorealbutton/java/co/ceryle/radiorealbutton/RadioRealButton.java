package co.ceryle.radiorealbutton;

/*
 * Stand-in for one button of the co.ceryle RadioRealButton segmented control (see
 * RadioRealButtonGroup): a text that is filled when selected and faded when disabled.
 */

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class RadioRealButton extends TextView {

    private static final int FILL = 0xFF1565C0;

    public RadioRealButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBackgroundColor(selected ? FILL : Color.WHITE);
        setTextColor(selected ? Color.WHITE : FILL);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
