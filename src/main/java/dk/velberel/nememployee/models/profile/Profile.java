/*
 * Employee profile read by Gson: details, sites, children, terms of use, state, badge counts and
 * feature settings. One instance is kept in a static field; getInstance creates an empty one when
 * none exists, and setSelf replaces it. Other models, such as RelayLog, look children up through
 * that instance. The methods search the children and sites, derive names and status, and decide
 * check-in permission and region monitoring from the sites.
 */
package dk.velberel.nememployee.models.profile;

import com.google.gson.annotations.SerializedName;

import dk.velberel.nememployee.calendar.models.CheckInStatusType;
import dk.velberel.nememployee.models.Status;
import dk.velberel.nememployee.utils.ConfigUtils;
import dk.velberel.nememployee.utils.RegionMonitoring.LocationHelper;
import dk.velberel.nememployee.utils.RegionMonitoring.RegionDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Profile implements Serializable {

    @SerializedName("Id")
    public int id;

    @SerializedName("Name")
    public String name;

    @SerializedName("DisplayName")
    public String displayName;

    @SerializedName("ProfileImageUrl")
    public String profileImageUrl;

    @SerializedName("Institutions")
    public List<EmployeeInstitution> institutions;

    @SerializedName("MobilePhone")
    public String mobilePhone;

    @SerializedName("Email")
    public String email;

    @SerializedName("Username")
    public String username;

    @SerializedName("Children")
    public List<Child> childList = new ArrayList<>();

    /**
     * Replaces a null list, such as one set by deserialization, with an empty one, so callers can
     * iterate without a null check.
     */
    public List<Child> getChildList() {
        if (childList == null) {
            this.childList = new ArrayList<>();
        }

        return childList;
    }

    @SerializedName("ConditionsOfUseId")
    public String termsOfServiceId;

    @SerializedName("ConditionsOfUseText")
    public String termsOfServiceText;

    @SerializedName("ConditionsOfUseAcceptedStatus")
    public boolean conditionsOfUseAcceptedStatus;

    @SerializedName("State")
    public StatusType state;

    @SerializedName("BadgeCounts")
    private ParentBadgeCountModel badgeCounts;

    @SerializedName("AppConfigurationSettings")
    public Map<String, String> appConfigurationSettings;

    /**
     * Static, so neither Java serialization nor Gson writes it with the profile.
     */
    private static Profile self;

    private Status status;

    /**
     * Creates the Status up front, since getStatus writes into it on every call.
     */
    public Profile() {
        this.status = new Status();
    }

    /**
     * Lazy and unsynchronized. Until setSelf runs, it returns a blank profile with no children or
     * sites.
     */
    public static Profile getInstance() {
        if (self == null) {
            self = new Profile();
        }
        return self;
    }

    /**
     * Returns the first child with the id, or null, and is synchronized on this profile.
     */
    public synchronized Child getChildById(int childId) {
        List<Child> children = getChildList();

        if (children != null) {
            for (Child c: children) {
                if (c.id == childId) {
                    return c;
                }
            }
        }

        return null;
    }

    /**
     * Keeps the profile's child order, not the order of childIds, and adds each child once. For
     * example, ids {3, 1, 3} over children 1, 2, 3 give [1, 3].
     */
    public List<Child> getChildListById(int[] childIds) {
        List<Child> tmp = new ArrayList<>();

        for (Child child : getChildList()) {
            for (int childHere : childIds) {
                if (childHere == child.id) {
                    if (!tmp.contains(child)) {
                        tmp.add(child);
                    }
                }
            }
        }

        return tmp;
    }

    /**
     * Returns the first site whose institutionId matches, or null when none does or there is no
     * list.
     */
    public synchronized EmployeeInstitution getSiteById(int id) {
        if (institutions != null) {
            for (EmployeeInstitution i : institutions) {
                if (i.institutionId == id) {
                    return i;
                }
            }
        }

        return null;
    }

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
     * Same initials rule as Child.getInitials, but the name field is left unmodified. A null,
     * empty or blank name gives "".
     */
    public String getInitials() {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }

        String[] firstLast = name.trim().toUpperCase().split(" ");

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

    /**
     * Copies the deserialized state into the cached Status on every call, so the returned object
     * follows the current state field; a profile without a state has the Unknown status.
     */
    public Status getStatus() {
        status.setStatus(state != null ? state : StatusType.Unknown);

        return status;
    }

    /**
     * Returns true as soon as any site allows it, and false with no sites.
     */
    public Boolean isCheckinAndOutAllowed() {
        if (institutions != null) {
            for (EmployeeInstitution i : institutions) {
                if (i.isCheckinAndOutAllowed()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true when any site is in Anywhere mode, whatever the location.
     */
    public Boolean isCheckinAndOutEverywhereActivated() {
        if (institutions != null) {
            for (EmployeeInstitution i : institutions) {
                if (i.checkinMode == EmployeeInstitution.CheckInMode.Anywhere) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the sites whose checkinState is the given state, in list order. A null state selects
     * sites that have none.
     */
    public List<EmployeeInstitution> getSitesWithState(CheckInStatusType state) {
        List<EmployeeInstitution> tmp = new ArrayList<>();

        if (institutions != null) {
            for (EmployeeInstitution value : institutions) {
                if (value.checkinState == state) {
                    tmp.add(value);
                }
            }
        }
        return tmp;
    }


    /**
     * Pairs regions with sites by comparing the region id to the site id as text, e.g. region "42"
     * matches institution 42. Results follow region order, and a site matched by several regions
     * appears once per match.
     */
    public List<EmployeeInstitution> getRegionsToInstitutions(List<RegionDetails> regions) {
        ArrayList<EmployeeInstitution> tmp = new ArrayList<>();

        for (RegionDetails r: regions) {
            if (institutions != null) {
                for (EmployeeInstitution institution : institutions) {
                    if (("" + institution.institutionId).equals(r.getRegionId())) {
                        tmp.add(institution);
                    }
                }
            }
        }

        return tmp;
    }

    /**
     * Builds a region of radius 100.0 around each site's coordinates and reports whether
     * LocationHelper finds at least one usable. Unlike the other lookups, it expects institutions
     * to be non-null.
     */
    public boolean shouldMonitorRegions() {
        List<RegionDetails> tmp = new ArrayList<>();

        for (EmployeeInstitution i : institutions) {
            RegionDetails r = new RegionDetails(i.institutionId + "", i.latitude, i.longitude, 100.0F);
            if (LocationHelper.isRegionUseable(r)) {
                tmp.add(r);
            }
        }

        return tmp.size() > 0;
    }

    /**
     * Reads the feature's config key from the settings map. Boolean.parseBoolean gives true only
     * for "true" in any case, so "TRUE" allows access, while "1" or a missing key does not.
     */
    public Boolean doesEmployeeHasAccessTo(ConfigUtils.CustomerFeatureType value) {
        if (appConfigurationSettings != null) {
            String setting = appConfigurationSettings.get(value.getConfigKey());

            if (setting != null) {
                return Boolean.parseBoolean(setting);
            }
        }

        return false;
    }

    /**
     * Replaces the shared instance that getInstance returns.
     */
    public static void setSelf(Profile profile) {
        self = profile;
    }

    public int getId() {
        return id;
    }

    public ParentBadgeCountModel getBadgeCounts() {
        return badgeCounts;
    }

    public void setBadgeCounts(ParentBadgeCountModel badgeCounts) {
        this.badgeCounts = badgeCounts;
    }
}
