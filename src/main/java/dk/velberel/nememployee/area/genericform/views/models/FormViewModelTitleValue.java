/*
 * Immutable holder of a title and a value string; the associated data model is set in the
 * constructor through the base class.
 */
package dk.velberel.nememployee.area.genericform.views.models;

import android.content.Context;

import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * A title with its value beside it, shown only.
 */
public class FormViewModelTitleValue<T> extends BaseViewContainerModel<T> {

    private final String title;
    private final String value;

    public FormViewModelTitleValue(Context context, String title, String value, T associatedDataModel) {
        this.title = title;
        this.value = value;
        // Makes the data model of type T available through getAssociatedDataModel.
        setAssociatedDataModel(associatedDataModel);
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
