package dk.velberel.nememployee.holidayperiods.vacationperiods;

import java.io.Serializable;
import java.util.Date;

/**
 * One day of a holiday period: the institution where the child attends, 0 when attending with no
 * institution chosen yet, -1 when the child stays at home.
 */
public class VacationPeriodDayModel implements Serializable {
    public Date Day;
    public int InstitutionId;
}
