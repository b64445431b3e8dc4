/*
 * Callback pair telling a listener whether requested calendar content loaded or failed.
 */
package dk.velberel.nememployee.calendar.models;

public interface CalendarDayManagerListener {

    void requestedCalendarContentReady();
    void requestedCalendarContentFailed();
}
