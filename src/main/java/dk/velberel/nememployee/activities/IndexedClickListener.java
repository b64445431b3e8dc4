/*
 * Dispatches a dialog click to an instance handler: the stored target is cast by kind, with 0
 * opening app settings for a MainActivity, 1 confirming a disagree dialog for a
 * DigitalSignaturePreview, and any other value opening app details through a BeaconUtil.
 */
package dk.velberel.nememployee.activities;

import android.content.DialogInterface;

import dk.velberel.nememployee.area.genericform.fragments.digitalsignature.DigitalSignaturePreview;
import dk.velberel.nememployee.utils.NBToolbox.BeaconUtil;

public final class IndexedClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    /**
     * Must be of the type its kind casts to, or onClick throws ClassCastException when the button
     * is pressed.
     */
    public final Object target;

    public IndexedClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                MainActivity.openAppSettings((MainActivity) target, dialog, which);
                break;
            case 1:
                DigitalSignaturePreview.onDisagreeDialogConfirmed((DigitalSignaturePreview) target, dialog, which);
                break;
            default:
                BeaconUtil.openAppDetailsSettings((BeaconUtil) target, dialog, which);
                break;
        }
    }
}
