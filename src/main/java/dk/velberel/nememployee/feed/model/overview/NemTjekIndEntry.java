/*
 * Describes one check-in or bus event for a child, with bus, trip and location names, the check-in
 * time as text and a flag for unknown trips.
 */
package dk.velberel.nememployee.feed.model.overview;

import dk.velberel.nememployee.feed.model.OverviewSubType;

import java.io.Serializable;

public class NemTjekIndEntry extends OverviewSubType implements Serializable
{
    public String BusName;
    public String TripName;
    public String CheckedIn;
    public String Location;
    public EventType Event;
    public boolean UnknownTrip;

    public enum EventType
    {
        CheckedIn,
        CheckedOut,
        Returning,
        BusCheckIn,
        BusCheckOut
    }
}
