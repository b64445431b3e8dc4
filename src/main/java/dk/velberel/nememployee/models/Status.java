/*
 * Holds a status as the raw state string that Gson reads from the "State" key, and converts it to
 * a StatusType and from that type to a bordered status drawable.
 */
package dk.velberel.nememployee.models;

import com.google.gson.annotations.SerializedName;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.models.profile.StatusType;

import java.io.Serializable;

/**
 * Serializable, as the Serializable Child and Profile each hold one.
 */
public class Status implements Serializable {

    @SerializedName("State")
    public String state;

    /**
     * Maps the server string to its enum, e.g. "Sick" gives StatusType.Sick. Any string not listed
     * gives Unknown, while a null state makes the String switch throw a NullPointerException.
     */
    public StatusType getStatusType() {
        switch (state) {
            case "CheckedIn":
                return StatusType.CheckedIn;
            case "Sleeping":
                return StatusType.Sleeping;
            case "CheckedOutTrip":
                return StatusType.CheckedOutTrip;
            case "Vacationing":
                return StatusType.Vacationing;
            case "Sick":
                return StatusType.Sick;
            case "CheckedOut":
                return StatusType.CheckedOut;
            default:
                return StatusType.Unknown;
        }
    }

    /**
     * Works from the type passed in, not from the state field. Each listed type maps to one border
     * drawable, e.g. Sick to status_illness_border, and 0 is returned for any other value.
     */
    public int getIcon(StatusType status) {
        switch (status){
            case Unknown:
                return R.drawable.status_absent_border;
            case CheckedIn:
                return R.drawable.status_checkedin_border;
            case CheckedOut:
                return R.drawable.status_checkedout_border;
            case CheckedOutTrip:
                return R.drawable.status_returning_border;
            case Sleeping:
                return R.drawable.status_sleeping_border;
            case Vacationing:
                return R.drawable.status_vacation_border;
            case Sick:
                return R.drawable.status_illness_border;
            default:
                return 0;
        }
    }

    /**
     * Stores the enum's toString text, which getStatusType maps back when it matches one of the
     * listed strings. Profile.getStatus refreshes its Status this way.
     */
    public void setStatus(StatusType status) {
        state = status.toString();
    }
}
