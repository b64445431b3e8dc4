/*
 * Routes a dialog button click to one of several static handlers, chosen by the integer kind fixed
 * at construction. The public constants build one listener for each kind from 0 to 8. onClick
 * switches on kind and passes the dialog and button index on unchanged. Kinds 0 to 7 each reach
 * their own handler, and every other value falls to the beacon dismissal. The class keeps no
 * mutable state, so one instance can serve many dialogs.
 */
package dk.velberel.nememployee.activities;

import android.content.DialogInterface;

import dk.velberel.nememployee.area.genericform.fragments.GenericFormFragment;
import dk.velberel.nememployee.utils.Alert.AlertManager;
import dk.velberel.nememployee.utils.NBToolbox.BeaconUtil;

public final class ActionClickListener implements DialogInterface.OnClickListener {

    /**
     * One shared instance per kind, named after the handler it reaches. Each can be reused for
     * every dialog of that kind.
     */
    public static final ActionClickListener DISMISS_PERMISSION_DENIED = new ActionClickListener(0);

    public static final ActionClickListener IGNORE_FORM_DIALOG_CLICK = new ActionClickListener(1);

    public static final ActionClickListener GENERIC_FORM_OK = new ActionClickListener(2);

    public static final ActionClickListener CHECKIN_OUT_CHECKOUT_OK = new ActionClickListener(3);

    public static final ActionClickListener DISMISS_BACKGROUND_LOCATION = new ActionClickListener(4);

    public static final ActionClickListener DISMISS_ERROR_CODE_STRING = new ActionClickListener(5);

    public static final ActionClickListener DISMISS_ERROR_CODE_ENUM = new ActionClickListener(6);

    public static final ActionClickListener DISMISS_MEDIA_AND_FILES = new ActionClickListener(7);

    public static final ActionClickListener DISMISS_BEACON_DIALOG = new ActionClickListener(8);

    /**
     * Set once in the constructor and read only by onClick's switch; the constructor does not
     * check its range.
     */
    public final int kind;

    public ActionClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                MainActivity.dismissPermissionDeniedDialog(dialog, which);
                break;
            case 1:
                GenericFormFragment.ignoreDialogClick(dialog, which);
                break;
            case 2:
                AlertManager.Companion.onGenericFormOk(dialog, which);
                break;
            case 3:
                AlertManager.Companion.onCheckinOutCheckoutOk(dialog, which);
                break;
            case 4:
                AlertManager.Companion.dismissBackgroundLocationDialog(dialog, which);
                break;
            case 5:
                AlertManager.Companion.dismissErrorCodeStringDialog(dialog, which);
                break;
            case 6:
                AlertManager.Companion.dismissErrorCodeEnumDialog(dialog, which);
                break;
            case 7:
                AlertManager.Companion.dismissMediaAndFilesDialog(dialog, which);
                break;
            // Catches kind 8 and any other unmatched value, negative ones included, since a
            // listener built directly with such a value also lands here.
            default:
                BeaconUtil.dismissDialog(dialog, which);
                break;
        }
    }
}
