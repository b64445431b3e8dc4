/*
 * Work-hours calendar item adding no fields to the base item.
 */
package dk.velberel.nememployee.calendar.models.typeitems;

public class WorkHoursCalendarItem extends BaseCalendarItem {

}
