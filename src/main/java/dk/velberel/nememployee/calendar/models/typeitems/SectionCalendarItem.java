/*
 * Section header item carrying the date for its header.
 */
package dk.velberel.nememployee.calendar.models.typeitems;

import java.util.Date;

public class SectionCalendarItem extends BaseCalendarItem {

    public Date dateForHeader;
}
