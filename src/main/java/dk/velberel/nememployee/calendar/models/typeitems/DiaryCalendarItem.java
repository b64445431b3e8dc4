/*
 * Calendar item for a diary entry, holding only its title.
 */
package dk.velberel.nememployee.calendar.models.typeitems;

public class DiaryCalendarItem extends BaseCalendarItem {

    public String Title;

}
