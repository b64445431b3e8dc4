/*
 * Shows a date, time or date-and-time field of a generic form, with a header and a value line that
 * reads "selected" or "placeholder". setupView stores the FormViewDatePickerModel, builds the
 * layout for its style and fills in the title and current value. A tap on an editable field opens
 * a FormPickerDateDialog seeded with the model's selected, maximum and minimum dates. Only Done
 * writes the chosen date back into the model and refreshes the value line; Cancel leaves the model
 * untouched. Touches reach child views only while the model is not read-only.
 */
package dk.velberel.nememployee.area.genericform.views;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.area.genericform.dialogs.datepicker.FormPickerDateDialog;
import dk.velberel.nememployee.area.genericform.models.FormViewDatePickerModel;
import dk.velberel.nememployee.area.genericform.models.metadata.FormFieldInputDateMeta;
import dk.velberel.nememployee.area.genericform.views.base.FormElementView;
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.nememployee.utils.NBToolbox.DateUtil;
import dk.velberel.nememployee.utils.style.NBStyle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormViewDatePicker extends FormElementView {

    private FormViewDatePickerModel containerModel;
    private TextView mTvPlaceholder;
    private TextView txtTitle;
    private Calendar date;

    /**
     * Reads containerModel, so it must only run after the model is assigned; both layouts must
     * contain the header and placeholder ids looked up below.
     */
    private void initViews() {
        switch (this.containerModel.getStyle()) {
            case singleLine:
                inflate(getContext(), R.layout.form_spinner_view_compact, this);
                break;
            case multipleLines:
                inflate(getContext(), R.layout.form_spinner_view, this);
                break;
        }

        this.mTvPlaceholder = findViewById(R.id.textview_picker_placeholder);
        txtTitle = findViewById(R.id.textview_header_form_spinner_view);
        NBStyle.textView(this.mTvPlaceholder, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_less_important);
        NBStyle.textView(txtTitle, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        // The read-only flag is checked on each tap, not when the listener is set, so a later
        // change to the model takes effect at once.
        setOnClickListener(v -> {
            if (!containerModel.isReadOnly()) {
                setupPicker();
            }
        });
    }

    /**
     * A null date shows the model's placeholder text in the placeholder color; a non-null date is
     * formatted with a pattern chosen by the picker type and shown in the selected color.
     */
    private void setPlaceholder(Date date) {
        if (date != null) {

            // Fallback pattern, kept when the picker type is none of Date, DateTime or Time.
            String dateTimeFormat = "yyyy-MM-dd HH:mm";

            if (containerModel.getPickerType() == FormFieldInputDateMeta.FormFieldInputDateType.Date) {
                // The cast assumes the platform's locale formatter is a SimpleDateFormat;
                // toLocalizedPattern then yields the device locale's pattern.
                dateTimeFormat = ((SimpleDateFormat) DateFormat.getDateFormat(containerModel.getContext())).toLocalizedPattern();
            } else if (containerModel.getPickerType() == FormFieldInputDateMeta.FormFieldInputDateType.DateTime) {
                String timeFormat = ((SimpleDateFormat) DateFormat.getTimeFormat(containerModel.getContext())).toLocalizedPattern();
                String dateFormat = ((SimpleDateFormat) DateFormat.getDateFormat(containerModel.getContext())).toLocalizedPattern();
                // The locale's date and time patterns joined by one space, for instance
                // "dd/MM/yyyy" and "HH:mm" give "dd/MM/yyyy HH:mm".
                dateTimeFormat = dateFormat + " " + timeFormat;
            } else if (containerModel.getPickerType() == FormFieldInputDateMeta.FormFieldInputDateType.Time) {
                dateTimeFormat = ((SimpleDateFormat) DateFormat.getTimeFormat(containerModel.getContext())).toLocalizedPattern();
            }
            String dateFormatted = DateUtil.datePickerDateString(date, dateTimeFormat);

            this.mTvPlaceholder.setVisibility(VISIBLE);
            this.mTvPlaceholder.setTextColor(getResources().getColor(R.color.generic_form_selected_text));
            this.mTvPlaceholder.setText(dateFormatted);
        } else {
            this.mTvPlaceholder.setVisibility(VISIBLE);
            this.mTvPlaceholder.setTextColor(getResources().getColor(R.color.generic_form_placeholder_text));
            this.mTvPlaceholder.setText(containerModel.getPlaceholderText());
        }
    }

    private void setupPicker() {

        // The maximum date is passed before the minimum, matching the parameter order of the
        // dialog model.
        FormPickerDateDialog.Model model = new FormPickerDateDialog.Model(
                containerModel.getPickerType(),
                containerModel.getDateSelected(),
                containerModel.getDateMax(),
                containerModel.getDateMin(),
                containerModel);

        FormPickerDateDialog dialog = new FormPickerDateDialog(getContext(), model, new FormPickerDateDialog.OnPickerDateEvent() {
            // Intermediate changes inside the dialog are not applied; only OnDone updates the
            // model.
            @Override
            public void onChange(@NonNull FormPickerDateDialog.Model model, @NonNull DialogFragment dialogFragment) {
            }

            @Override
            public void OnDone(@NonNull FormPickerDateDialog.Model model, @NonNull DialogFragment dialogFragment) {
                // The model is updated first, and the value line is then redrawn from the model
                // rather than from the dialog's copy.
                containerModel.setDateSelected(model.getSelectedDate());
                dialogFragment.dismiss();
                setPlaceholder(containerModel.getDateSelected());
            }

            @Override
            public void OnCancel(@NonNull FormPickerDateDialog.Model model, @NonNull DialogFragment dialogFragment) {
                dialogFragment.dismiss();
            }
        });
        // The dialog is shown through the fragment manager held by the model, so that model must
        // supply one before the field is tapped.
        dialog.show(containerModel.getFragmentManager(), "FormViewDatePicker");
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> container) {
        if (container instanceof FormViewDatePickerModel) {
            // The model has to be assigned before initViews, which reads its style, and the views
            // must exist before the title and value are set.
            this.containerModel = (FormViewDatePickerModel) container;
            saveInitStateOfChoices();
            initViews();
            setTitle(containerModel.getTitle());
            setPlaceholder(containerModel.getDateSelected());
        }
    }

    /**
     * Inflates nothing; setupView must run before the view is laid out or touched, since
     * onInterceptTouchEvent and the click listener read containerModel.
     */
    public FormViewDatePicker(@NonNull Context context) {
        super(context);
    }

    private void saveInitStateOfChoices() {

    }

    private void setTitle(String text) {
        this.txtTitle.setText(text);
    }


    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return containerModel;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while read-only keeps every touch from the children; the view's own click
        // listener still ignores taps on a read-only model.
        return this.containerModel.isReadOnly();
    }
}
