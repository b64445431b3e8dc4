/*
 * Play date item naming the host child and each invited child.
 */
package dk.velberel.nememployee.calendar.models.typeitems;

import java.util.List;

public class PlayDateCalendarItem extends BaseCalendarItem {

    public String HostChildName;
    public List<String> InviteeChildrenNames;

}
