/*
 * Single callback telling a listener that requested week content is ready.
 */
package dk.velberel.nememployee.calendar.models;

public interface CalendarWeekManagerListener {
    void requestedCalendarWeekContentReady();
}
