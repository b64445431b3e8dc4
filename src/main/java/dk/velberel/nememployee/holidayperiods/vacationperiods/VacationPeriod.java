package dk.velberel.nememployee.holidayperiods.vacationperiods;

import java.io.Serializable;
import java.util.List;

/**
 * A holiday period for which the institution asks whether the child (ChildId) needs care: its
 * days, and the institutions that offer care in it.
 */
public class VacationPeriod implements Serializable {
    public int VacationPeriodId;
    public int ChildId;
    public List<VacationPeriodDayModel> Days;
    public List<VacationPeriodInstitutionModel> Institutions;

    /** The offered institution with that id, or null. */
    public VacationPeriodInstitutionModel getInstitutionById(int institutionId) {
        for (VacationPeriodInstitutionModel institution : Institutions) {
            if (institution.InstitutionId == institutionId) {
                return institution;
            }
        }
        return null;
    }
}
