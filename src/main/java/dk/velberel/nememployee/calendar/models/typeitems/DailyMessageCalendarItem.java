/*
 * Calendar item carrying one daily message text.
 */
package dk.velberel.nememployee.calendar.models.typeitems;

public class DailyMessageCalendarItem extends BaseCalendarItem {

    public String Message;

}
