/*
 * Applies a typeface family, a text size and a colour resource to a TextView from three enums,
 * each constant carrying the value it stands for.
 */
package dk.velberel.nememployee.utils.style;

import android.graphics.Typeface;
import android.widget.TextView;

import dk.velberel.nememployee.R;

/**
 * The app's text styles: weight, size and colour.
 */
public class NBStyle {

    public enum Weight {
        light("sans-serif-light");

        final String family;

        Weight(String family) {
            this.family = family;
        }
    }

    public enum Size {
        text_normal(16),
        button_text_normal(16);

        final int sp;

        Size(int sp) {
            this.sp = sp;
        }
    }

    public enum Color {
        text_link(R.color.text_link),
        text_less_important(R.color.text_less_important),
        text_on_light_background(R.color.text_on_light_background);

        final int colorRes;

        Color(int colorRes) {
            this.colorRes = colorRes;
        }
    }

    public static void textView(TextView textView, Weight weight, Size size, Color color) {
        textView.setTypeface(Typeface.create(weight.family, Typeface.NORMAL));
        // The one-argument setTextSize reads the number as sp, so 16 scales with the user's font
        // size setting. getColor resolves the resource id against the view's resources.
        textView.setTextSize(size.sp);
        textView.setTextColor(textView.getResources().getColor(color.colorRes));
    }
}
