package dk.velberel.nememployee.feed.model;

import java.io.Serializable;

/**
 * One registration of a child's day; "Type" says which subclass OverviewSubTypeAdapter reads.
 */
public class OverviewSubType implements Serializable {

    public enum OverviewType {
        NemTjekIndEntry,
        SleepRegistration,
        HealthStatus
    }

    public OverviewType Type;

    /** The time of day, "HH:mm:ss". */
    public String Timestamp;
}
