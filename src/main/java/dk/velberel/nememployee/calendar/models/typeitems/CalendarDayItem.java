/*
 * Day marker item: its date becomes startDate and its type Unknown, so the base compareTo sorts it
 * before that day's items.
 */
package dk.velberel.nememployee.calendar.models.typeitems;

import dk.velberel.nememployee.calendar.models.CalendarItemType;

import java.util.Date;

public class CalendarDayItem extends BaseCalendarItem {

    private final Date date;

    public CalendarDayItem(Date date) {
        super();
        this.date = date;
        this.startDate = date;
        this.itemType = CalendarItemType.Unknown;
    }

    public Date getDate() {
        return date;
    }
}
