package dk.velberel.nememployee.holidayperiods.vacationperiods;

import java.io.Serializable;

/**
 * An institution offering care in a holiday period; the spinner shows its name.
 */
public class VacationPeriodInstitutionModel implements Serializable {
    public int InstitutionId;
    public String Name;

    @Override
    public String toString() {
        return Name;
    }
}
