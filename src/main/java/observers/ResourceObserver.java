/*
 * Passes each LiveData update to the matching screen's resource handler, chosen by the selector
 * fixed at construction. The stored owner is cast to that screen's type when the update arrives.
 */
package observers;

import androidx.lifecycle.Observer;

import dk.velberel.nememployee.activities.login.LauncherActivity;
import dk.velberel.nememployee.area.absence.fragments.AbsenceFormListFragment;
import dk.velberel.nememployee.area.genericform.fragments.contractsigning.ContractSigningFormListFragment;
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource;

public final class ResourceObserver implements Observer {
    public final int selector;
    /**
     * Its type must match the selector: the launcher activity for 0, the absence list fragment for
     * 1, and the contract signing fragment otherwise.
     */
    public final Object owner;

    public ResourceObserver(Object owner, int selector) {
        this.selector = selector;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object resource) {
        // 0 handles the user resource on the launcher, and 1 the absence list. Any other value
        // goes to contract signing. Each branch casts the update to RequestResponseResource before
        // forwarding it.
        switch (this.selector) {
            case 0:
                LauncherActivity.onUserMeResource((LauncherActivity) this.owner, (RequestResponseResource) resource);
                return;
            case 1:
                AbsenceFormListFragment.handleAbsenceResource((AbsenceFormListFragment) this.owner, (RequestResponseResource) resource);
                return;
            default:
                ContractSigningFormListFragment.handleContractSigningResource((ContractSigningFormListFragment) this.owner, (RequestResponseResource) resource);
                return;
        }
    }
}
