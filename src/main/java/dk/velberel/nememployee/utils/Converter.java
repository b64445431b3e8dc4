package dk.velberel.nememployee.utils;

import android.content.Context;

public class Converter {

    /**
     * Density-independent pixels to pixels on this display; negative values stay negative.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
