/*
 * Forwards a dialog click to one of three static handlers, chosen by the selector fixed at
 * construction. It carries three untyped values, and each handler gives them a different meaning.
 * The dialog and the clicked index are passed through with them.
 */
package dialoglisteners;

import android.content.DialogInterface;

import dk.velberel.nememployee.area.absence.fragments.IllnessFormListFragment;
import dk.velberel.nememployee.area.absence.models.GenericListMetaObjectIllness;
import dk.velberel.nememployee.area.genericform.fragments.digitalsignature.DigitalSignaturePreview;
import dk.velberel.nememployee.area.genericform.models.FormListItemModel;
import dk.velberel.nememployee.area.medicalresult.MedicalResultListFragment;

import java.util.HashMap;
import java.util.List;

public final class MultiDialogClickListener implements DialogInterface.OnClickListener {
    public final int selector;
    public final Object owner;
    public final Object item;
    /**
     * Third handler argument, needed by every branch. Its type depends on the selector: a form
     * entry for 0, a list for 1, otherwise the medical result fragment.
     */
    public final Object extra;

    public MultiDialogClickListener(Object owner, Object item, Object extra, int selector) {
        this.selector = selector;
        this.owner = owner;
        this.item = item;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Selector 0 calls the illness prolong handler and 1 the signing choice handler. Any other
        // value falls to the medical result type chooser, whose owner must be a String array and
        // item a HashMap. The casts are checked only when a click arrives, so a wrong combination
        // surfaces as ClassCastException at that point.
        switch (this.selector) {
            case 0:
                IllnessFormListFragment.onProlongOptionClicked((GenericListMetaObjectIllness) this.owner, (IllnessFormListFragment) this.item, (FormListItemModel) this.extra, dialogInterface, which);
                return;
            case 1:
                DigitalSignaturePreview.onSigningDialogChoice((DigitalSignaturePreview) this.owner, (DigitalSignaturePreview.SignType) this.item, (List) this.extra, dialogInterface, which);
                return;
            default:
                MedicalResultListFragment.onChooseTypeClicked((String[]) this.owner, (HashMap) this.item, (MedicalResultListFragment) this.extra, dialogInterface, which);
                return;
        }
    }
}
