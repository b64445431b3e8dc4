/*
 * Forwards a click on the signature preview to its agree, disagree or share handler. The handler
 * is chosen by the selector fixed at construction, and the clicked view is passed along.
 */
package listeners;

import android.view.View;

import dk.velberel.nememployee.area.genericform.fragments.digitalsignature.DigitalSignaturePreview;

public final class DigitalSignaturePreviewClickListener implements View.OnClickListener {
    public final int selector;
    public final DigitalSignaturePreview owner;

    public DigitalSignaturePreviewClickListener(DigitalSignaturePreview digitalSignaturePreview, int selector) {
        this.selector = selector;
        this.owner = digitalSignaturePreview;
    }

    @Override
    public final void onClick(View view) {
        // 0 means agree and 1 disagree. Every other value, not just 2, triggers share.
        switch (this.selector) {
            case 0:
                DigitalSignaturePreview.onAgreeClicked(this.owner, view);
                return;
            case 1:
                DigitalSignaturePreview.onDisagreeClicked(this.owner, view);
                return;
            default:
                DigitalSignaturePreview.onShareClicked(this.owner, view);
                return;
        }
    }
}
