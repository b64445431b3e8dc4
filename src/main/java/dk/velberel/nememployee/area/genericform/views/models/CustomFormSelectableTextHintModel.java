/*
 * A plain holder: the title is fixed at construction, while the shown hint and the data value each
 * have their own setter and are not tied to each other.
 */
package dk.velberel.nememployee.area.genericform.views.models;

import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * A titled value the user picks by tapping (a date): buttonHint is what shows, valueData what is
 * sent.
 */
public class CustomFormSelectableTextHintModel extends BaseViewContainerModel<Object> {

    private final String title;
    private String buttonHint;
    private String valueData;

    public CustomFormSelectableTextHintModel(String title, String buttonHint, String valueData) {
        this.title = title;
        this.buttonHint = buttonHint;
        this.valueData = valueData;
    }

    public String getTitle() {
        return title;
    }

    public String getButtonHint() {
        return buttonHint;
    }

    /**
     * Changes only the shown text; valueData stays as it was until setValueData is called.
     */
    public void setButtonHint(String buttonHint) {
        this.buttonHint = buttonHint;
    }

    public String getValueData() {
        return valueData;
    }

    public void setValueData(String valueData) {
        this.valueData = valueData;
    }
}
