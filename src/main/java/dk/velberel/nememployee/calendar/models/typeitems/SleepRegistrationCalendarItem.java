/*
 * Sleep registration item with a sleep status and whether wakeup time is unknown.
 */
package dk.velberel.nememployee.calendar.models.typeitems;

import dk.velberel.nememployee.feed.model.overview.SleepRegistration;

public class SleepRegistrationCalendarItem extends BaseCalendarItem {

    public SleepRegistration.RegType SleepStatus;

    public Boolean UnknownWakeupTime;

}
