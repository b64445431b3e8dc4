/*
 * Makes a NumberPicker choose among a string array, one position per item, from 0 to the last
 * index.
 */
package dk.velberel.nememployee.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel of texts to pick one from.
 */
public class CustomStringWheelPicker extends NumberPicker {

    public CustomStringWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(String[] items) {
        // Clears the old texts first, so the range is never changed while an array of another
        // length is shown.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
    }
}
