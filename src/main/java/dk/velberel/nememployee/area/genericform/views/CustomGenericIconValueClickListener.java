/*
 * Sends a click to one of two static onIconValueClick handlers, picked by the integer kind and
 * given the stored model and the clicked view.
 */
package dk.velberel.nememployee.area.genericform.views;

import android.view.View;

import dk.velberel.nememployee.area.genericform.views.models.CustomGenericIconValueModel;

public final class CustomGenericIconValueClickListener implements View.OnClickListener {
    public final int kind;
    public final CustomGenericIconValueModel model;

    public CustomGenericIconValueClickListener(CustomGenericIconValueModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                CustomGenericFormImageTitleView.onIconValueClick(this.model, v);
                return;
            // Any kind other than 0, negative values included, goes to the network image handler.
            default:
                CustomGenericFormNetworkImageTitleView.onIconValueClick(this.model, v);
                return;
        }
    }
}
