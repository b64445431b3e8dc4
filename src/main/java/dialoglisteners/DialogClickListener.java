/*
 * Forwards a dialog click to one of two static fragment handlers, chosen by the selector fixed at
 * construction. The stored owner, the stored item, the dialog and the clicked index are passed
 * along unchanged.
 */
package dialoglisteners;

import android.content.DialogInterface;

import dk.velberel.nememployee.area.absence.fragments.IllnessFormListFragment;
import dk.velberel.nememployee.area.checkinandout.CheckinAndOutFragment;
import dk.velberel.nememployee.area.genericform.models.FormListItemModel;
import dk.velberel.nememployee.models.profile.EmployeeInstitution;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int selector;
    public final Object owner;
    public final Object item;

    public DialogClickListener(Object owner, Object item, int selector) {
        this.selector = selector;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Only 0 reaches the illness end handler; any other value goes to the check-in room
        // handler. The roles swap between the cases: for 0 the owner is the fragment, otherwise it
        // is the institution and the item is the fragment. A wrong pairing fails here with
        // ClassCastException.
        switch (this.selector) {
            case 0:
                IllnessFormListFragment.onEndOptionClicked((IllnessFormListFragment) this.owner, (FormListItemModel) this.item, dialogInterface, which);
                return;
            default:
                CheckinAndOutFragment.onCheckinRoomPicked((EmployeeInstitution) this.owner, (CheckinAndOutFragment) this.item, dialogInterface, which);
                return;
        }
    }
}
