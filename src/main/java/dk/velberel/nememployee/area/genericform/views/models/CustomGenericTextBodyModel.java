/*
 * Immutable holder of a single paragraph string, set once in the constructor.
 */
package dk.velberel.nememployee.area.genericform.views.models;

import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * A paragraph of text.
 */
public class CustomGenericTextBodyModel extends BaseViewContainerModel<Object> {

    private final String text;

    public CustomGenericTextBodyModel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
