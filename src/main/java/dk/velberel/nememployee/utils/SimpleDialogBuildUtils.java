/*
 * Builds small parts of the form pickers: a date dialog that opens on today and is bounded by the
 * field's date limits, and a row with a done button followed by a cancel button.
 */
package dk.velberel.nememployee.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.area.genericform.models.metadata.FormFieldInputDateMeta;

import java.util.Calendar;

public class SimpleDialogBuildUtils {

    /** Shows a date dialog on today, within the field's limits; the date goes to listener. */
    public static void buildDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener, FormFieldInputDateMeta meta) {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, which is what DatePickerDialog expects, so today's fields
        // pass straight through.
        DatePickerDialog dialog = new DatePickerDialog(context, listener,
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // Either limit is optional, and a null meta or a null date leaves that side of the picker
        // unbounded. The limits are set before show, so the first calendar drawn already keeps to
        // them.
        if (meta != null && meta.getMinDate() != null) {
            dialog.getDatePicker().setMinDate(meta.getMinDate().getTime());
        }
        if (meta != null && meta.getMaxDate() != null) {
            dialog.getDatePicker().setMaxDate(meta.getMaxDate().getTime());
        }
        dialog.show();
    }

    /** The form pickers' closing row: a done and a cancel button. */
    public static void addDoneAndCancel(LinearLayout layout, View.OnClickListener done, View.OnClickListener cancel) {
        Button doneButton = new Button(layout.getContext());
        doneButton.setText(R.string.generic_form_picker_done);
        doneButton.setOnClickListener(done);
        layout.addView(doneButton);
        Button cancelButton = new Button(layout.getContext());
        cancelButton.setText(R.string.generic_form_picker_cancel);
        cancelButton.setOnClickListener(cancel);
        layout.addView(cancelButton);
    }
}
