/*
 * Calendar item recording one absence and its absence type.
 */
package dk.velberel.nememployee.calendar.models.typeitems;

import dk.velberel.nememployee.calendar.models.CalendarAbsenceType;

public class AbsenceCalendarItem extends BaseCalendarItem {

    public CalendarAbsenceType AbsenceType;

}
