package dk.velberel.nememployee.activities;

import android.app.Fragment;

/**
 * Same role as ActivityCallbackListener, but for framework fragments used by preference screens;
 * switchFragment also passes isInHierarchy to the host.
 */
public interface PreferenceActivityCallbackListener {
    /**
     * Removes the last added fragment from the stack
     */
    void popFragment();

    /**
     * Add a new fragment to the stack, and places it above the last one
     *
     * @param fragment      {@link Fragment} to switch to
     */
    void switchFragment(Fragment fragment, boolean isInHierarchy);

    /**
     * Sets the progressbar visibility
     *
     * @param visibility true for visible, false for invisible
     */
    void setProgressVisibility(boolean visibility);

}
