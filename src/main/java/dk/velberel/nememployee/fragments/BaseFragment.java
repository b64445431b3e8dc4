/*
 * Base for fragments that build their content only when the Profile singleton has a nonzero id.
 * Subclasses supply getRealView and normalResume, and both run only in that case. onAttach stores
 * the host as a FragmentActivity and, if it implements ActivityCallbackListener, also as the
 * callback.
 */
package dk.velberel.nememployee.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import dk.velberel.nememployee.activities.ActivityCallbackListener;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.sharedmenu.MenuTopbar;

import org.jetbrains.annotations.NotNull;

public abstract class BaseFragment extends Fragment {

    public FragmentActivity context;
    public MenuTopbar topbar;
    public ActivityCallbackListener activityCallback;
    private boolean hasGottenRealView;

    @Override
    public void onAttach (Context context) {
        // The host must be a FragmentActivity, or this cast throws ClassCastException.
        this.context = (FragmentActivity) context;
        super.onAttach(context);
        if (context instanceof ActivityCallbackListener) {
            activityCallback = (ActivityCallbackListener) context;
        }
    }

    public abstract View getRealView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void normalResume ();

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With id 0 the fragment returns no view and the flag stays false. onResume then skips
        // normalResume, even if the id has become nonzero since.
        if (Profile.getInstance().id != 0) {

            hasGottenRealView = true;
            View view = getRealView(inflater, container, savedInstanceState);

            return view;
        }

        hasGottenRealView = false;
        return null;
    }

    @Override
    public void onResume () {
        super.onResume();
        if (Profile.getInstance().id != 0 && hasGottenRealView) {
            normalResume();
        }
    }

    /**
     * topbar is never assigned in this class, so a subclass or host must set it before calling
     * this.
     */
    public void setupTopbar (@NotNull String title, boolean rightBtnVisible, boolean leftBtnVisible) {
        topbar.setTitle(title);
        topbar.setRightVisibility(rightBtnVisible);
        topbar.setLeftVisibility(leftBtnVisible);
    }
}
