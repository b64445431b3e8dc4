/*
 * Serializable site an employee belongs to, read by Gson. It holds the name, id, coordinates,
 * beacons and rooms, plus the check-in mode and state that decide whether checking in and out is
 * allowed.
 */
package dk.velberel.nememployee.models.profile;

import com.google.gson.annotations.SerializedName;

import dk.velberel.nememployee.calendar.models.CheckInStatusType;
import dk.velberel.nememployee.utils.RegionMonitoring.LocationHelper;

import java.io.Serializable;
import java.util.List;

public class EmployeeInstitution implements Serializable {
    @SerializedName("InstitutionName")
    public String institutionName;

    @SerializedName("InstitutionId")
    public int institutionId;

    @SerializedName("Latitude")
    public double latitude;

    @SerializedName("Longitude")
    public double longitude;

    @SerializedName("Beacons")
    public List<BeaconModel> beacons;

    @SerializedName("RelevantRooms")
    public List<EmployeeRoom> relevantRooms;

    @SerializedName("CurrentRoom")
    public EmployeeRoom currentRoom;

    @SerializedName("CheckInMode")
    public CheckInMode checkinMode;

    /**
     * Matched against a requested state by Profile.getSitesWithState.
     */
    @SerializedName("State")
    public CheckInStatusType checkinState;

    public static enum CheckInMode {
        OnSite_Region,
        Anywhere,
        Unknown
    }

    public List<BeaconModel> getBeacons() {
        return beacons;
    }

    public void setBeacons(List<BeaconModel> beacons) {

    }

    /**
     * Starts in Unknown mode, so a site whose JSON leaves out CheckInMode allows no check-in
     * unless the mode is set.
     */
    public EmployeeInstitution() {
        this.checkinMode = CheckInMode.Unknown;
    }

    /**
     * Anywhere always allows it. OnSite_Region allows it only while LocationHelper.isInInstitution
     * returns true for this id, and Unknown or a null mode never does. The location check runs for
     * every mode other than Anywhere.
     */
    public boolean isCheckinAndOutAllowed() {
        if (checkinMode == CheckInMode.Anywhere || (LocationHelper.isInInstitution(institutionId) && checkinMode == CheckInMode.OnSite_Region)) {
            return true;
        }
        return false;
    }

    public int getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(int employeeInstitutionId) {

    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {

    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {

    }
}
