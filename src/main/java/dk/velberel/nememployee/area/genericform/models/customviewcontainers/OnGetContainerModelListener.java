package dk.velberel.nememployee.area.genericform.models.customviewcontainers;

import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * Receives the model of a form element the user tapped or edited.
 */
public interface OnGetContainerModelListener {
    void onContainerModelGet(BaseViewContainerModel<?> model);
}
