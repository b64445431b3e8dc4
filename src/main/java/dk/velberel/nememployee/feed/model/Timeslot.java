package dk.velberel.nememployee.feed.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One slot of a conference; ChildId is the child it is booked for while Occupied.
 */
public class Timeslot implements Serializable {
    public Date SlotStart;
    public Date SlotEnd;
    public int ChildId;
    public boolean Occupied;
}
