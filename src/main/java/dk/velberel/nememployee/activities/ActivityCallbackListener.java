package dk.velberel.nememployee.activities;

import androidx.fragment.app.Fragment;

/**
 * Implemented by a host activity so its fragments can change the fragment stack and the progress
 * bar.
 */
public interface ActivityCallbackListener {
    /**
     * Removes the last added fragment from the stack
     */
    void removeLastFragment();

    /**
     * Add a new fragment to the stack, and places it above the last one
     *
     * @param fragment {@link Fragment} to switch to
     */
    void switchFragment(Fragment fragment);

    /**
     * Sets the progressbar visibility
     */
    void setProgressVisibility(boolean visible);

}
