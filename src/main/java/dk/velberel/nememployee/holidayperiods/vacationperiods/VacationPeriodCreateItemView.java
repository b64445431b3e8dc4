package dk.velberel.nememployee.holidayperiods.vacationperiods;

import android.content.Context;
import android.widget.CheckBox;

import java.text.SimpleDateFormat;

/**
 * One day of a holiday period, ticked when the child attends.
 */
public class VacationPeriodCreateItemView extends CheckBox {

    private VacationPeriodDayModel day;

    public VacationPeriodCreateItemView(Context context) {
        super(context);
    }

    public void init(VacationPeriodDayModel day) {
        this.day = day;
        setText(new SimpleDateFormat("EEEE d. MMMM").format(day.Day));
        setChecked(day.InstitutionId > -1);
    }

    /** The day with the given institution when ticked, else with -1. */
    public VacationPeriodDayModel getModel(int institutionId) {
        VacationPeriodDayModel model = new VacationPeriodDayModel();
        model.Day = day.Day;
        model.InstitutionId = isChecked() ? institutionId : -1;
        return model;
    }
}
