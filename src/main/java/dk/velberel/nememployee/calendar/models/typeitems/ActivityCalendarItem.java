/*
 * Activity calendar item that adds only a title.
 */
package dk.velberel.nememployee.calendar.models.typeitems;

public class ActivityCalendarItem extends BaseCalendarItem {

    public String Title;

}
