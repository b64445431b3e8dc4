/*
 * Forwards a click on the signature screen to the fragment's save or clear handler, chosen by the
 * selector fixed at construction.
 */
package listeners;

import android.view.View;

import dk.velberel.nememployee.area.genericform.fragments.digitalsignature.DigitalSignatureFragment;

public final class DigitalSignatureClickListener implements View.OnClickListener {
    public final int selector;
    public final DigitalSignatureFragment owner;

    public DigitalSignatureClickListener(DigitalSignatureFragment digitalSignatureFragment, int selector) {
        this.selector = selector;
        this.owner = digitalSignatureFragment;
    }

    @Override
    public final void onClick(View view) {
        // 0 saves the signature. Any other value clears it, so an unexpected selector still clears
        // rather than doing nothing.
        switch (this.selector) {
            case 0:
                DigitalSignatureFragment.onSaveSignatureClicked(this.owner, view);
                return;
            default:
                DigitalSignatureFragment.onClearSignatureClicked(this.owner, view);
                return;
        }
    }
}
