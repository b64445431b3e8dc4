/*
 * Routes a background location dialog click to one of three AlertManager companion calls, chosen
 * by a selector fixed at construction. The caller's user action callback, the dialog and the
 * clicked button index are forwarded untouched, so AlertManager decides what reaches the callback.
 */
package dialoglisteners;

import android.content.DialogInterface;

import dk.velberel.nememployee.Interfaces.OnBackgroundLocationProminentDisclaimerUserAction;
import dk.velberel.nememployee.utils.Alert.AlertManager;

/**
 * Handler for the background location rationale and disclaimer dialogs. Selector 0 accepts the
 * rationale, 1 rejects it, and any other value accepts the prominent disclaimer.
 */
public final class BackgroundLocationDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The same callback instance goes to whichever handler the selector picks, so the three dialog
     * outcomes report through one object.
     */
    public final OnBackgroundLocationProminentDisclaimerUserAction onUserClick;
    public final int selector;

    public BackgroundLocationDialogClickListener(OnBackgroundLocationProminentDisclaimerUserAction onUserClick, int selector) {
        this.selector = selector;
        this.onUserClick = onUserClick;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Selector is compared only against 0 and 1; the choice ignores which button was pressed.
        switch (this.selector) {
            case 0:
                AlertManager.Companion.acceptRationaleForBackgroundLocation(this.onUserClick, dialogInterface, which);
                return;
            case 1:
                AlertManager.Companion.rejectRationaleForBackgroundLocation(this.onUserClick, dialogInterface, which);
                return;
            // Any unlisted selector, such as 2 or -1, lands here and accepts the disclaimer rather
            // than failing.
            default:
                AlertManager.Companion.acceptProminentDisclaimer(this.onUserClick, dialogInterface, which);
                return;
        }
    }
}
