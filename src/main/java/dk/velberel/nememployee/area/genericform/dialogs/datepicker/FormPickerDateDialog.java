/*
 * Keeps the pick in one Calendar that starts from the model's date and is written back into the
 * model when the dialog is built and after every picker change, each time followed by
 * listener.onChange. onCreateView builds the pickers in code: a DatePicker unless the type is
 * Time, a TimePicker unless it is Date, so DateTime (or a null type) gets both, then the Done and
 * Cancel row below. Date changes arrive through the DatePicker's init callback; time changes go
 * through TimeChangedListener into the static onStartTimeChanged, which reaches the private
 * Calendar directly.
 */
package dk.velberel.nememployee.area.genericform.dialogs.datepicker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import dk.velberel.nememployee.area.genericform.models.metadata.FormFieldInputDateMeta.FormFieldInputDateType;
import dk.velberel.nememployee.utils.SimpleDialogBuildUtils;

import java.util.Calendar;
import java.util.Date;

import listeners.TimeChangedListener;

/**
 * Picks a date, a time, or both (by the model's type) within the model's limits. Each change
 * updates the model's selected date; Done and Cancel go to the listener, which closes the dialog.
 */
public class FormPickerDateDialog extends DialogFragment {

    private final Context context;
    private final Model model;
    private final OnPickerDateEvent listener;
    /**
     * Holds the working pick; if the model has no date, it stays at the moment the dialog was
     * built.
     */
    private final Calendar selected = Calendar.getInstance();

    public FormPickerDateDialog(Context context, Model model, OnPickerDateEvent listener) {
        this.context = context;
        this.model = model;
        this.listener = listener;
        if (model.selectedDate != null) {
            selected.setTime(model.selectedDate);
        }
        // The pickers set only year, month, day, hour and minute, so seconds and milliseconds are
        // zeroed here to keep them out of the result: 14:32:45.123 becomes 14:32:00.000.
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        // Written back at once, so the model holds a non-null, truncated date even if the user
        // cancels without touching a picker.
        model.selectedDate = selected.getTime();
    }

    /** The time picker's listener (TimeChangedListener, selector 0): sets the selected time. */
    public static void onStartTimeChanged(FormPickerDateDialog dialog, TimePicker picker, int hourOfDay, int minute) {
        dialog.selected.set(Calendar.HOUR_OF_DAY, hourOfDay);
        dialog.selected.set(Calendar.MINUTE, minute);
        dialog.changed();
    }

    /** Selector 1 of TimeChangedListener: the dialog has one time, so the same as the start time. */
    public static void onEndTimeChanged(FormPickerDateDialog dialog, TimePicker picker, int hourOfDay, int minute) {
        onStartTimeChanged(dialog, picker, hourOfDay, minute);
    }

    private void changed() {
        // getTime returns a new Date each call, so the model's earlier date object is replaced,
        // not changed in place.
        model.selectedDate = selected.getTime();
        listener.onChange(model, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (model.type != FormFieldInputDateType.Time) {
            DatePicker datePicker = new DatePicker(context);
            if (model.min != null) {
                // The DatePicker takes its limits as epoch milliseconds.
                datePicker.setMinDate(model.min.getTime());
            }
            if (model.max != null) {
                datePicker.setMaxDate(model.max.getTime());
            }
            // Calendar and DatePicker both count months from 0, so the month passes through
            // unchanged; set(year, month, day) keeps the hour and minute already chosen.
            datePicker.init(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH),
                    (view, year, month, day) -> {
                        selected.set(year, month, day);
                        changed();
                    });
            layout.addView(datePicker);
        }
        if (model.type != FormFieldInputDateType.Date) {
            TimePicker timePicker = new TimePicker(context);
            timePicker.setHour(selected.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(selected.get(Calendar.MINUTE));
            timePicker.setOnTimeChangedListener(new TimeChangedListener(this, 0));
            layout.addView(timePicker);
        }
        // Both buttons pass the model as it stands, so a Cancel still carries any date picked
        // before it.
        SimpleDialogBuildUtils.addDoneAndCancel(layout, v -> listener.OnDone(model, this), v -> listener.OnCancel(model, this));
        return layout;
    }

    public static class Model {
        private final FormFieldInputDateType type;
        /**
         * The only field the dialog writes; after the dialog is constructed it is never null.
         */
        private Date selectedDate;
        private final Date max;
        private final Date min;
        private final Object associated;

        public Model(FormFieldInputDateType type, Date selectedDate, Date max, Date min, Object associated) {
            this.type = type;
            this.selectedDate = selectedDate;
            this.max = max;
            this.min = min;
            this.associated = associated;
        }

        public Date getSelectedDate() {
            return selectedDate;
        }
    }

    public interface OnPickerDateEvent {
        void onChange(@NonNull Model model, @NonNull DialogFragment dialogFragment);

        void OnDone(@NonNull Model model, @NonNull DialogFragment dialogFragment);

        void OnCancel(@NonNull Model model, @NonNull DialogFragment dialogFragment);
    }
}
