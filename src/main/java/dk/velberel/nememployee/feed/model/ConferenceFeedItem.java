package dk.velberel.nememployee.feed.model;

import dk.velberel.nememployee.models.profile.Profile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A parent-teacher conference with its timeslots.
 */
public class ConferenceFeedItem extends FeedItem {

    public int Id;

    public Timeslot[] Timeslots = new Timeslot[0];

    /** The start of the latest slot, or null without slots. */
    public Date getLastTimeslot() {
        Date last = null;
        for (Timeslot slot : Timeslots) {
            if (last == null || slot.SlotStart.after(last)) {
                last = slot.SlotStart;
            }
        }
        return last;
    }

    /** The slots booked for the profile's children. */
    public List<Timeslot> getMyTimeSlots() {
        List<Timeslot> mine = new ArrayList<>();
        for (Timeslot slot : Timeslots) {
            if (slot.Occupied && Profile.getInstance().getChildById(slot.ChildId) != null) {
                mine.add(slot);
            }
        }
        return mine;
    }
}
