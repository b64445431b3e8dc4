package dk.velberel.nememployee.feed.model;

import java.io.Serializable;

/**
 * One user's answer to an activity: coming or not, and with how many people.
 */
public class Replies implements Serializable {
    public int UserId;
    public boolean Attending;
    public int NumberOfPeople;
}
