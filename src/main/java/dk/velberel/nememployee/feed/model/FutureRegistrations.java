package dk.velberel.nememployee.feed.model;

import java.io.Serializable;

/**
 * Whether there are coming illness, days off and daily messages.
 */
public class FutureRegistrations implements Serializable {
    public boolean HasFutureIllness;
    public boolean HasFutureDayOff;
    public boolean HasFutureDailyMessages;
}
