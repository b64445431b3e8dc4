/*
 * Holds a title, a mutable value and two fixed flags that choose the keyboard, numeric and
 * multiple lines. Only the value changes after construction.
 */
package dk.velberel.nememployee.area.genericform.views.models;

import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * A titled text entry; value is what the user typed.
 */
public class CustomGenericTextInputModel extends BaseViewContainerModel<Object> {

    private final String title;
    /**
     * Replaced by the field's full text after each edit in the text input view.
     */
    private String value;
    private final boolean numeric;
    private final boolean multipleLines;

    public CustomGenericTextInputModel(String title, String value, boolean numeric, boolean multipleLines) {
        this.title = title;
        this.value = value;
        this.numeric = numeric;
        this.multipleLines = multipleLines;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isNumeric() {
        return numeric;
    }

    public boolean isMultipleLines() {
        return multipleLines;
    }
}
