package dk.velberel.nememployee.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A booking sent for one child: the start of its chosen conference slot, or a cancellation.
 */
public class ConferenceAnswer {

    @SerializedName("ChildId")
    private int childId;

    @SerializedName("CancelBooking")
    private boolean cancelBooking;

    @SerializedName("TimeslotStart")
    private Date timeslotStart;

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public void setCancelBooking(boolean cancelBooking) {
        this.cancelBooking = cancelBooking;
    }

    public Date getTimeslotStart() {
        return timeslotStart;
    }

    public void setTimeslotStart(Date timeslotStart) {
        this.timeslotStart = timeslotStart;
    }
}
