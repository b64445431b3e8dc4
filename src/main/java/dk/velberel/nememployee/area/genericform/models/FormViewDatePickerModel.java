/*
 * Holds what a date field needs to be shown and to open its picker: title and placeholder text,
 * picker type, style, limits, and a Context and FragmentManager. Every field is set once in the
 * constructor except dateSelected, which setDateSelected replaces. The class only stores and
 * returns these values and checks none of them, so null limits or a null selection pass through as
 * given.
 */
package dk.velberel.nememployee.area.genericform.models;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import dk.velberel.nememployee.area.genericform.models.metadata.FormFieldInputDateMeta;
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.nememployee.area.genericform.views.models.base.FormViewStyle;

import java.util.Date;

/**
 * A titled date, time or date and time that the user picks in FormPickerDateDialog.
 */
public class FormViewDatePickerModel extends BaseViewContainerModel<Object> {

    private final Context context;
    private final String title;
    private final String placeholderText;
    /**
     * The same enum FormPickerDateDialog reads to choose between its date picker, its time picker
     * or both.
     */
    private final FormFieldInputDateMeta.FormFieldInputDateType pickerType;
    private final FormViewStyle style;
    private Date dateSelected;
    /**
     * Stored as given, in the same Date form that FormPickerDateDialog's Model takes for its min
     * and max.
     */
    private final Date dateMin;
    private final Date dateMax;
    private final FragmentManager fragmentManager;

    public FormViewDatePickerModel(Context context, String title, String placeholderText, FormFieldInputDateMeta.FormFieldInputDateType pickerType,
                                   FormViewStyle style, Date dateSelected, Date dateMin, Date dateMax, FragmentManager fragmentManager) {
        this.context = context;
        this.title = title;
        this.placeholderText = placeholderText;
        this.pickerType = pickerType;
        this.style = style;
        this.dateSelected = dateSelected;
        this.dateMin = dateMin;
        this.dateMax = dateMax;
        this.fragmentManager = fragmentManager;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public String getPlaceholderText() {
        return placeholderText;
    }

    public FormFieldInputDateMeta.FormFieldInputDateType getPickerType() {
        return pickerType;
    }

    public FormViewStyle getStyle() {
        return style;
    }

    public Date getDateSelected() {
        return dateSelected;
    }

    public void setDateSelected(Date dateSelected) {
        this.dateSelected = dateSelected;
    }

    public Date getDateMin() {
        return dateMin;
    }

    public Date getDateMax() {
        return dateMax;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
