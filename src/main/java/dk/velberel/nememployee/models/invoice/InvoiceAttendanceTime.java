/*
 * One attendance day on an invoice. It holds check-in and check-out times as strings, each with an
 * actual variant, plus overtime hours, override and not-checked-out flags, the date and the
 * absence type.
 */
package dk.velberel.nememployee.models.invoice;

import java.util.Date;

public class InvoiceAttendanceTime {
    public String CheckInTime;
    public String ActualCheckInTime;
    public String CheckOutTime;
    public String ActualCheckOutTime;
    public int OvertimeHours;
    public boolean ParentHasNotCheckedOut;
    public boolean IsOverriden;
    public Date CheckInDate;
    public InvoiceAbsenceTypes AbsenceType;
}
