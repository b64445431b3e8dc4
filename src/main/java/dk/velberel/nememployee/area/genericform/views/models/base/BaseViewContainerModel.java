package dk.velberel.nememployee.area.genericform.views.models.base;

import dk.velberel.nememployee.area.genericform.models.customviewcontainers.OnFormViewInputChanged;

/**
 * What one form element shows and holds, with the data it stands for (for a server form, its
 * GenericFormField).
 */
public class BaseViewContainerModel<T> {

    public boolean readOnly;
    /** A line under the element, separating it from the next. */
    public boolean showDivider;
    private T associatedDataModel;
    private OnFormViewInputChanged onInputChanged;

    public T getAssociatedDataModel() {
        return associatedDataModel;
    }

    public void setAssociatedDataModel(T associatedDataModel) {
        this.associatedDataModel = associatedDataModel;
    }

    public OnFormViewInputChanged getOnInputChanged() {
        return onInputChanged;
    }

    public void setOnInputChanged(OnFormViewInputChanged onInputChanged) {
        this.onInputChanged = onInputChanged;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
