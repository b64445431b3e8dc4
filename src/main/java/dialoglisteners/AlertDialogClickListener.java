/*
 * Routes a dialog button click to one of two AlertManager companion calls, chosen by a selector
 * fixed when the listener is built. The context, the dialog and the clicked button index pass
 * through unchanged.
 */
package dialoglisteners;

import android.content.Context;
import android.content.DialogInterface;

import dk.velberel.nememployee.utils.Alert.AlertManager;

/**
 * Opens app settings from a dialog button. Selector 0 targets background location and any other
 * value media and files.
 */
public final class AlertDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Held for the listener's lifetime and passed to the settings call on every click, whichever
     * branch runs.
     */
    public final Context context;
    public final int selector;

    public AlertDialogClickListener(Context context, int selector) {
        this.selector = selector;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The selector is final, so one listener always takes the same branch no matter which
        // button index arrives in which.
        switch (this.selector) {
            case 0:
                AlertManager.Companion.openAppSettingsForBackgroundLocation(this.context, dialogInterface, which);
                return;
            default:
                AlertManager.Companion.openAppSettingsForMediaAndFiles(this.context, dialogInterface, which);
                return;
        }
    }
}
