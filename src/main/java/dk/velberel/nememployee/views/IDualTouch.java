package dk.velberel.nememployee.views;

import android.widget.RelativeLayout;

/**
 * A history row that has a background for a swipe in the positive direction too.
 */
public interface IDualTouch {
    RelativeLayout getPositiveBackground();
}
