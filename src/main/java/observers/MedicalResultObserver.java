/*
 * Passes each LiveData update to one of two static handlers on the medical result fragment, chosen
 * by the selector fixed at construction.
 */
package observers;

import androidx.lifecycle.Observer;

import dk.velberel.nememployee.area.medicalresult.MedicalResultListFragment;
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource;

public final class MedicalResultObserver implements Observer {
    public final int selector;
    public final MedicalResultListFragment owner;

    public MedicalResultObserver(MedicalResultListFragment medicalResultListFragment, int selector) {
        this.selector = selector;
        this.owner = medicalResultListFragment;
    }

    @Override
    public final void onChanged(Object resource) {
        // 0 handles the initial resource; any other value handles the result types. In both cases
        // the update is cast to RequestResponseResource, so other payload types fail with
        // ClassCastException.
        switch (this.selector) {
            case 0:
                MedicalResultListFragment.onInitObserverResource(this.owner, (RequestResponseResource) resource);
                return;
            default:
                MedicalResultListFragment.onMedicalResultTypesChanged(this.owner, (RequestResponseResource) resource);
                return;
        }
    }
}
