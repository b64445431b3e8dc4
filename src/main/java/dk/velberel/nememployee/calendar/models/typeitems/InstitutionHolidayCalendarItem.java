/*
 * Calendar item for an institution holiday, with free-text extra information.
 */
package dk.velberel.nememployee.calendar.models.typeitems;

public class InstitutionHolidayCalendarItem extends BaseCalendarItem {

    public String AdditionalInformation;

}
