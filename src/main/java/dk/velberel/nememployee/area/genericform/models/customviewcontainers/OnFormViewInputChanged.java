package dk.velberel.nememployee.area.genericform.models.customviewcontainers;

import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * Told when a form element's value changes, and whether the user or the code changed it.
 */
public interface OnFormViewInputChanged {
    void onUserInputChanged(BaseViewContainerModel<?> model, Object value, FormViewInputChangeType type);
}
