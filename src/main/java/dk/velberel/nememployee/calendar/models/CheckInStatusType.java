/*
 * Lists the check-in states and turns a state into prompt text and a drawable id. getCheckinText
 * picks its string by the institution's check-in mode: Anywhere mode skips the location check,
 * while any other mode first asks LocationHelper and returns the not-in-range text whenever
 * isInInstitution is false, whatever the state. getIconForStateAction needs no context and maps
 * each state to a drawable on its own.
 */
package dk.velberel.nememployee.calendar.models;

import android.content.Context;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.models.profile.EmployeeInstitution;
import dk.velberel.nememployee.utils.RegionMonitoring.LocationHelper;

public enum CheckInStatusType {

    CheckedOut, CheckedIn, BusCheckIn, BusCheckOut, ReturningFromTrip, CheckedOutTrip, Sick, Sleeping, Vacationing, Unknown;

    /**
     * Only CheckedIn, CheckedOut and Unknown get a specific text; the bus, trip, sick, sleeping
     * and vacationing states reach the empty-string return. The employeeInstitution must be
     * non-null.
     */
    public String getCheckinText(EmployeeInstitution employeeInstitution, Context context) {

        if (employeeInstitution.checkinMode == EmployeeInstitution.CheckInMode.Anywhere) {
            if (this == CheckedIn)
                return String.format(context.getString(R.string.checkin_everywhere_form_checkedout), employeeInstitution.institutionName);
            else if (this == CheckedOut || this == Unknown)
                return context.getString(R.string.checkin_everywhere_form_checkin_in_everywhere);
        } else {
            // The range check comes before the state checks, so a CheckedIn state outside the
            // institution still gets the not-in-range text.
            if (!LocationHelper.isInInstitution(employeeInstitution.getInstitutionId()))
                return context.getString(R.string.checkin_everywhere_form_checkin_not_in_range);
            else if (this == CheckedIn)
                return String.format(context.getString(R.string.checkin_everywhere_form_checkedout), employeeInstitution.institutionName);
            else if (this == CheckedOut || this == Unknown)
                return context.getString(R.string.checkin_everywhere_form_checkedin);
        }

        return "";
    }

    /**
     * Mirrors getCheckinText: CheckedIn maps to the checked-out drawable and CheckedOut to the
     * checked-in one.
     */
    public Integer getIconForStateAction() {

        // CheckedOutTrip has no assignment of its own and keeps this default.
        int resource = R.drawable.status_checkedin;

        switch (this) {

            case Unknown:
                resource = R.drawable.status_absent;
                break;
            case CheckedOut:
                resource = R.drawable.status_checkedin;
                break;
            case BusCheckIn:
                resource = R.drawable.status_bus_checkedin;
                break;
            case BusCheckOut:
                resource = R.drawable.stauts_bus_checkedout;
                break;
            case ReturningFromTrip:
                resource = R.drawable.status_returning;
                break;
            case CheckedOutTrip:

                break;
            case Sick:
                // Sick yields 0 rather than a drawable id.
                resource = 0;
                break;
            case CheckedIn:
                resource = R.drawable.status_checkedout;
                break;
            case Sleeping:
                resource =  R.drawable.status_absent;
                break;
            case Vacationing:
                resource = R.drawable.status_absent;
                break;
        }

        return resource;
    }
}
