/*
 * Forwards time picker changes to the date dialog's start-time or end-time handler. The selector
 * is fixed at construction, so one instance serves one picker.
 */
package listeners;

import android.widget.TimePicker;

import dk.velberel.nememployee.area.genericform.dialogs.datepicker.FormPickerDateDialog;

public final class TimeChangedListener implements TimePicker.OnTimeChangedListener {
    public final int selector;
    public final FormPickerDateDialog owner;

    public TimeChangedListener(FormPickerDateDialog formPickerDateDialog, int selector) {
        this.selector = selector;
        this.owner = formPickerDateDialog;
    }

    @Override
    public final void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        // 0 updates the start time; any other value updates the end time. The hour and minute are
        // passed on exactly as the picker reports them.
        switch (this.selector) {
            case 0:
                FormPickerDateDialog.onStartTimeChanged(this.owner, timePicker, hourOfDay, minute);
                return;
            default:
                FormPickerDateDialog.onEndTimeChanged(this.owner, timePicker, hourOfDay, minute);
                return;
        }
    }
}
