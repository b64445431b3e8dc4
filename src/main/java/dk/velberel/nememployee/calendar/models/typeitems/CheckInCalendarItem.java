/*
 * Calendar item carrying a check-in status, plus a bus name and trip id.
 */
package dk.velberel.nememployee.calendar.models.typeitems;

import dk.velberel.nememployee.calendar.models.CheckInStatusType;

public class CheckInCalendarItem extends BaseCalendarItem {

    public CheckInStatusType Status;
    public String BusName;
    public int TripId;
}
