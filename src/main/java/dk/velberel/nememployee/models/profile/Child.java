/*
 * Child model filled by Gson through the named JSON keys. It has helpers for the display name,
 * initials and first name, a status whose setter notifies registered listeners, and a beacon
 * lookup in the child's institution.
 */
package dk.velberel.nememployee.models.profile;

import com.google.gson.annotations.SerializedName;

import dk.velberel.nememployee.models.Status;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Child implements Serializable {

    @SerializedName("Id")
    public int id;

    @SerializedName("Name")
    public String name;

    @SerializedName("DisplayName")
    public String displayName;

    @SerializedName("ProfileImageUrl")
    public String profileImageUrl;

    @SerializedName("Gender")
    public String gender;

    @SerializedName("Age")
    public int age;

    public int InstitutionId;

    @SerializedName("EmployeeInstitution")
    public EmployeeInstitution institution;

    private Status status;
    /**
     * Created on the first addChildStatusChangeListener call, so it is null until a listener is
     * added. The listeners are screens' objects and are not serialized with the child.
     */
    private transient List<ChildStatusChangeListener> listeners;

    public ChildType Type;

    /**
     * Falls back from displayName to name, skipping null or empty values, and gives "" when
     * neither is set.
     */
    public String getDisplayName() {
        if (displayName != null && !displayName.isEmpty()) {
            return displayName;
        } else if (name != null && !name.isEmpty()) {
            return name;
        } else {
            return "";
        }
    }

    /**
     * Uses the first letter of the first and last space-separated words, e.g. "anna marie hansen"
     * gives "AH" and "anna" gives "A". Null or blank names give "".
     */
    public String getInitials() {
        if (name == null) {
            return "";
        } else {
            // The trim is written back to the field, so calling this also changes name and what
            // getFirstName later returns.
            name = name.trim();

            if (name.equals("")) {
                return  "";
            }

            String[] firstLast = name.toUpperCase().split(" ");

            if (firstLast.length > 0) {
                if (firstLast.length == 1) {
                    return firstLast[0].substring(0,1);
                } else {
                    String first = firstLast[0];
                    String last = firstLast[firstLast.length - 1];

                    return first.substring(0,1) + last.substring(0,1);
                }
            } else {
                return "";
            }
        }
    }

    /**
     * Returns the text before the first single space, e.g. "Anna Hansen" gives "Anna". A name
     * starting with a space gives "" unless getInitials has trimmed it first.
     */
    public String getFirstName() {
        if (this.name == null || this.name.length() == 0) {
            return "";
        }

        String[] parts = name.split(" ");

        return parts[0];
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Listeners run synchronously in the order they were added, each receiving this child and the
     * new status.
     */
    public void setStatus(Status status) {
        this.status = status;

        if (listeners != null) {
            for (ChildStatusChangeListener listener : this.listeners) {
                listener.onStatusChanged(this, status);
            }
        }
    }

    /**
     * There is no duplicate check, so a listener added twice is notified twice for each setStatus.
     */
    public void addChildStatusChangeListener(ChildStatusChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        listeners.add(listener);
    }

    /**
     * Returns the first institution beacon whose Uuid equals the given one. It gives null when
     * there is no institution, no beacon list or no match.
     */
    public BeaconModel getBeaconFromUuid(UUID uuid) {
        if (institution != null) {
            List<BeaconModel> beacons = institution.beacons;
            if (beacons != null) {
                for (BeaconModel beacon : beacons) {
                    if (beacon.Uuid.equals(uuid)) {
                        return beacon;
                    }
                }
            }
        }

        return null;
    }

    public enum ChildType {
        Child,
        Youth
    }

    public interface ChildStatusChangeListener {
        void onStatusChanged(Child child, Status status);
    }

}
