/*
 * Reuses the site list screen as a picker. A click on an entry looks the site up in the profile
 * and hands it to the OnSitePicked callback given to newInstance. The callback and the title are
 * kept only in fields, not in fragment arguments, so they exist only on an instance built through
 * newInstance.
 */
package dk.velberel.nememployee.reuseable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dk.velberel.nememployee.fragments.SiteListFragment;
import dk.velberel.nememployee.models.UserObjectModel;
import dk.velberel.nememployee.models.profile.EmployeeInstitution;
import dk.velberel.nememployee.models.profile.Profile;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SitePickerListFragment extends SiteListFragment {

    private OnSitePicked onPicked;
    private String title;

    /**
     * Has to run before the view is created, because onViewCreated reads the title and clicks call
     * onPicked; newInstance is its only caller.
     */
    private void init(OnSitePicked onPicked, String title, List<EmployeeInstitution> sitesToBePicked) {
        this.onPicked = onPicked;
        this.title = title;
        super.setSitesToBePicked(sitesToBePicked);
    }

    public static SitePickerListFragment newInstance(OnSitePicked onPicked, String title, List<EmployeeInstitution> sitesToBePicked) {
        SitePickerListFragment listFragment = new SitePickerListFragment();
        listFragment.init(onPicked, title, sitesToBePicked);

        return listFragment;
    }

    @Override
    public void onUserItemClick(UserObjectModel userObjectItem) {
        // Maps the clicked entry back to a site by its institution object id through the shared
        // Profile, so the picked site comes from Profile and not from the list item.
        EmployeeInstitution site = Profile.getInstance().getSiteById(userObjectItem.getInstitutionObjectId());
        onPicked.onSitePicked(site);
    }

    /**
     * Overridden with an empty body, so a resumed picker runs no resume work of its own.
     */
    @Override
    public void normalResume() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTopbar(title, false, false);
        // Recreated by the framework, the picker has no callback to hand a site to: it goes back
        // to the screen before it, from where it opens again.
        if (onPicked == null) {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Only sets the top bar title; changeColor and showSearch are ignored here.
     */
    @Override
    public void setupTopbar(@NotNull String title, boolean changeColor, boolean showSearch) {
        mTopBar.setTitle(title);
    }

    @Override
    public EmployeeInstitution getSiteIfOnlyOne() {
        return super.getSiteIfOnlyOne();
    }

    public interface OnSitePicked {
        void onSitePicked(EmployeeInstitution site);
    }
}
