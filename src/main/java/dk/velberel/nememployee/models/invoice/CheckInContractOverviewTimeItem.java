/*
 * One user's product with its total overtime hours and a list of attendance check-in times.
 */
package dk.velberel.nememployee.models.invoice;

import java.util.ArrayList;

public class CheckInContractOverviewTimeItem {
    public int UserId;
    public String Product;
    public int TotalOvertimeHours;
    public ArrayList<InvoiceAttendanceTime> CheckInTimes;
}
