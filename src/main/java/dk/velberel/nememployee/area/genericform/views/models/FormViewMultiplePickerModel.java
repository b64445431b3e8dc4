/*
 * Holds a picker's header, its list of choices, whether only one choice may be selected, a layout
 * style and a FragmentManager. The choices list can be replaced, and the selection state lives in
 * each Choice rather than in this model, so getSelectedChoices reads it afresh on every call.
 */
package dk.velberel.nememployee.area.genericform.views.models;

import androidx.fragment.app.FragmentManager;

import dk.velberel.nememployee.area.genericform.dialogs.stringpicker.FormPickerStringDialog;
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.nememployee.area.genericform.views.models.base.FormViewStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of choices of which one or several can be selected.
 */
public class FormViewMultiplePickerModel extends BaseViewContainerModel<Object> {

    private final String headerTitle;
    /**
     * Not final: setChoices replaces the whole list and may set it to null.
     */
    private List<FormPickerStringDialog.Choice> choices;
    private final boolean singleSelection;
    private final FormViewStyle style;
    private final FragmentManager fragmentManager;

    public FormViewMultiplePickerModel(String headerTitle, List<FormPickerStringDialog.Choice> choices, boolean singleSelection,
                                       FormViewStyle style, FragmentManager fragmentManager) {
        this.headerTitle = headerTitle;
        this.choices = choices;
        this.singleSelection = singleSelection;
        this.style = style;
        this.fragmentManager = fragmentManager;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public List<FormPickerStringDialog.Choice> getChoices() {
        return choices;
    }

    public void setChoices(List<FormPickerStringDialog.Choice> choices) {
        this.choices = choices;
    }

    /**
     * Builds a new list on each call, in the same order as choices, and gives an empty list when
     * choices is null. For choices A (selected), B and C (selected), it returns A and C.
     */
    public List<FormPickerStringDialog.Choice> getSelectedChoices() {
        List<FormPickerStringDialog.Choice> selected = new ArrayList<>();
        if (choices != null) {
            for (FormPickerStringDialog.Choice choice : choices) {
                if (choice.getSelected()) {
                    selected.add(choice);
                }
            }
        }
        return selected;
    }

    /**
     * Only stored here; nothing in this model limits how many choices are marked as selected.
     */
    public boolean getSingleSelection() {
        return singleSelection;
    }

    public FormViewStyle getStyle() {
        return style;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
