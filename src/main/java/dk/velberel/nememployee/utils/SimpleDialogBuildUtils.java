package dk.velberel.nememployee.utils;

import android.app.DatePickerDialog;
import android.content.Context;

import dk.velberel.nememployee.area.genericform.models.metadata.FormFieldInputDateMeta;

import java.util.Calendar;

public class SimpleDialogBuildUtils {

    /** Shows a date dialog on today, within the field's limits; the date goes to listener. */
    public static void buildDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener, FormFieldInputDateMeta meta) {
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, listener,
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        if (meta != null && meta.getMinDate() != null) {
            dialog.getDatePicker().setMinDate(meta.getMinDate().getTime());
        }
        if (meta != null && meta.getMaxDate() != null) {
            dialog.getDatePicker().setMaxDate(meta.getMaxDate().getTime());
        }
        dialog.show();
    }
}
