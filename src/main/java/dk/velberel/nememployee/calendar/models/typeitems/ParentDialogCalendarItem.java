/*
 * Calendar item for a parent dialog, holding only its title.
 */
package dk.velberel.nememployee.calendar.models.typeitems;

public class ParentDialogCalendarItem extends BaseCalendarItem {

    public String Title;

}
