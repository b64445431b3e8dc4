package dk.velberel.nememployee.area.genericform.views;

import android.view.View;

import dk.velberel.nememployee.area.genericform.views.models.CustomGenericIconValueModel;

/**
 * One click listener shared by two image title views. Kind 0 routes to
 * CustomGenericFormImageTitleView, and every other value routes to the network image variant.
 */
public final /* synthetic */ class CustomGenericIconValueClickListener implements View.OnClickListener {
    public final /* synthetic */ int kind;
    public final /* synthetic */ CustomGenericIconValueModel model;

    public /* synthetic */ CustomGenericIconValueClickListener(CustomGenericIconValueModel customGenericIconValueModel, int i) {
        this.kind = i;
        this.model = customGenericIconValueModel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                CustomGenericFormImageTitleView.onIconValueClick(this.model, v);
                return;
            default:
                CustomGenericFormNetworkImageTitleView.onIconValueClick(this.model, v);
                return;
        }
    }
}
