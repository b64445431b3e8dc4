/*
 * Calendar invitation item with a title and HTML body content.
 */
package dk.velberel.nememployee.calendar.models.typeitems;

public class InvitationCalendarItem extends BaseCalendarItem {

    public String Title;

    public String ContentHtml;

}
