/*
 * Shows a generic-form field whose value is one or more choices from a list, listed as
 * comma-joined titles or a placeholder when nothing is selected. The FormViewMultiplePickerModel
 * comes from the constructor or from setupView; either path snapshots the choices, builds the
 * layout for the model's style and fills in the header and value. A tap on an editable field opens
 * a FormPickerStringDialog on the model's own choice list. Done keeps the result, takes a new
 * snapshot and notifies the model's input-change listener; Cancel puts the snapshot back into the
 * model.
 */
package dk.velberel.nememployee.area.genericform.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.area.genericform.dialogs.stringpicker.FormPickerStringDialog;
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.FormViewInputChangeType;
import dk.velberel.nememployee.area.genericform.views.base.FormElementView;
import dk.velberel.nememployee.area.genericform.views.models.FormViewMultiplePickerModel;
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.nememployee.utils.style.NBStyle;

import java.util.ArrayList;
import java.util.List;

public class FormViewMultiplePicker extends FormElementView {

    private FormViewMultiplePickerModel containerModel;
    /**
     * Becomes USER once the picker is opened and is never reset here.
     */
    private FormViewInputChangeType inputType = FormViewInputChangeType.AUTO;
    /**
     * Copy of the choices as they were at the last setup or Done, used by Cancel to undo edits
     * made in the dialog; stays at its previous value when the model's choice list is null.
     */
    private List<FormPickerStringDialog.Choice> choicesInitState;
    private TextView mTvPlaceholder;
    private TextView mTvHeader;

    public FormViewMultiplePicker(Context context, FormViewMultiplePickerModel multiplePickerModel) {
        super(context);
        this.containerModel = multiplePickerModel;
        // The snapshot is taken before any user interaction, so a first Cancel returns to the
        // initial choices.
        saveInitStateOfChoices();
        initViews();
        setHeaderText(multiplePickerModel.getHeaderTitle());
        setPlaceholder(multiplePickerModel.getSelectedChoices());
    }

    private void initViews() {

        // A view set up again takes the new model's layout in place of the old one.
        removeAllViews();
        switch (this.containerModel.getStyle()) {
            case singleLine:
                inflate(getContext(), R.layout.form_spinner_view_compact, this);
                break;
            case multipleLines:
                inflate(getContext(), R.layout.form_spinner_view, this);
                break;
        }

        this.mTvHeader = findViewById(R.id.textview_header_form_spinner_view);
        this.mTvPlaceholder = findViewById(R.id.textview_picker_placeholder);
        NBStyle.textView(this.mTvHeader, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(this.mTvPlaceholder, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_less_important);

        setOnClickListener(v -> {
            if (!containerModel.isReadOnly()) {
                setupPicker();
            }
        });
    }

    private void saveInitStateOfChoices() {

        // Each Choice is rebuilt from its fields into a new list, so changes to the model's Choice
        // objects during the dialog do not alter the snapshot's objects.
        List<FormPickerStringDialog.Choice> choices = this.containerModel.getChoices();
        if (choices != null) {

            this.choicesInitState = new ArrayList<>();

            for (FormPickerStringDialog.Choice choice : choices) {

                FormPickerStringDialog.Choice formPickerStringChoice = new FormPickerStringDialog.Choice(
                        choice.getTitle(),
                        choice.getSelected(),
                        choice.getMediaId(),
                        choice.getMediaSource(),
                        choice.getAdditionalObject()
                );
                this.choicesInitState.add(formPickerStringChoice);
            }
        }
    }

    /**
     * selectedChoices must not be null. Titles are joined in list order with ", ", for example
     * titles "A", "B" and "C" give "A, B, C"; an empty list shows the string resource placeholder
     * in the placeholder color.
     */
    private void setPlaceholder(List<FormPickerStringDialog.Choice> selectedChoices) {

        if (selectedChoices.size() > 0) {

            this.mTvPlaceholder.setTextColor(getResources().getColor(R.color.generic_form_selected_text));
            ArrayList<String> titles = new ArrayList<>();

            for (FormPickerStringDialog.Choice c : selectedChoices) {
                titles.add(c.getTitle());
            }

            String placeholderText = "";
            for (String currentTitle : titles) {
                // The first title is added without a separator, so the text never starts with ",
                // ".
                if (placeholderText.length() > 0) {
                    placeholderText += ", " + currentTitle;
                } else {
                    placeholderText += currentTitle;
                }
            }
            this.mTvPlaceholder.setVisibility(VISIBLE);
            this.mTvPlaceholder.setText(placeholderText);
        } else {
            this.mTvPlaceholder.setTextColor(getResources().getColor(R.color.generic_form_placeholder_text));
            this.mTvPlaceholder.setVisibility(VISIBLE);
            this.mTvPlaceholder.setText(R.string.generic_form_string_picker_selcted_value_placeholder_text);
        }
    }

    private void setupPicker() {

        inputType = FormViewInputChangeType.USER;

        // The dialog gets the model's own choice list and single-selection flag, so its edits act
        // on that list; this is why Cancel needs the snapshot to undo them.
        FormPickerStringDialog.Model model = new FormPickerStringDialog.Model(
                this.containerModel.getSingleSelection(),
                this.containerModel.getChoices(),
                this.containerModel);

        FormPickerStringDialog dialog = new FormPickerStringDialog(getContext(), model, new FormPickerStringDialog.OnStringPickerEvent() {
            @Override
            public void onChange(@NonNull FormPickerStringDialog.Model model, @NonNull DialogFragment dialogFragment) {
            }

            @Override
            public void OnDone(@NonNull FormPickerStringDialog.Model model, @NonNull DialogFragment dialogFragment) {

                // Redraws from the model's selected choices, which the dialog has already changed.
                setPlaceholder(containerModel.getSelectedChoices());
                // The confirmed selection is what a later Cancel returns to.
                saveInitStateOfChoices();
                dialogFragment.dismiss();


                if (containerModel.getOnInputChanged() != null) {
                    // The listener is called with an empty string as the value and the USER change
                    // type.
                    containerModel.getOnInputChanged().onUserInputChanged(
                            containerModel,
                            "",
                            FormViewInputChangeType.USER);
                }
            }

            @Override
            public void OnCancel(@NonNull FormPickerStringDialog.Model model, @NonNull DialogFragment dialogFragment) {
                // Restores the choices as they were when this dialog opened (the last Done, or the
                // constructor or setupView call). The model keeps the snapshot's list, so a new
                // snapshot is taken for the next Cancel.
                containerModel.setChoices(choicesInitState);
                saveInitStateOfChoices();
                setPlaceholder(containerModel.getSelectedChoices());
                dialogFragment.dismiss();
            }
        });
        dialog.show(this.containerModel.getFragmentManager(), "form_view_multiple_picker");
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> container) {
        // Any other container type is ignored and the view keeps its earlier model.
        if (container instanceof FormViewMultiplePickerModel) {
            this.containerModel = (FormViewMultiplePickerModel) container;
            saveInitStateOfChoices();
            initViews();
            setHeaderText(this.containerModel.getHeaderTitle());
            setPlaceholder(this.containerModel.getSelectedChoices());
        }
    }


    private void setHeaderText(String headerText) {
        this.mTvHeader.setText(headerText);
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return containerModel;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while read-only keeps every touch from the children; the click listener
        // also checks the flag on each tap.
        return this.containerModel.isReadOnly();
    }
}
