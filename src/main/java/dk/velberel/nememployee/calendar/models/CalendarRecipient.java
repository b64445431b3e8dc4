/*
 * One recipient of a calendar item, filled by Gson from the JSON keys named below.
 */
package dk.velberel.nememployee.calendar.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CalendarRecipient implements Serializable {

    @SerializedName("Id")
    public int Id;

    @SerializedName("Name")
    public String Name;

    @SerializedName("ProfileImageUrl")
    public String ProfileImageUrl;

    /**
     * A Boolean object, so it stays null when the JSON omits it.
     */
    @SerializedName("HideFromOverview")
    public Boolean HideFromOverview;
}
