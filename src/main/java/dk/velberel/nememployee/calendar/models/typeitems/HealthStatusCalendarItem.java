/*
 * Health-status calendar item for a child, with status type, quality, type-specific text and a
 * comment mapped from JSON.
 */
package dk.velberel.nememployee.calendar.models.typeitems;

import com.google.gson.annotations.SerializedName;

import dk.velberel.nememployee.feed.model.overview.HealthStatusQualityType;
import dk.velberel.nememployee.feed.model.overview.HealthStatusType;

public class HealthStatusCalendarItem extends BaseCalendarItem {

    public String TimeOfStatus;

    /**
     * Drops seconds when the last colon sits at index 5: "08:30:00" becomes "08:30", but "8:30:00"
     * stays as it is. TimeOfStatus must be non-null.
     */
    public String getTimeOfStatus() {

        if (TimeOfStatus.lastIndexOf(':') == 5) {
            return TimeOfStatus.substring(0, 5);
        }

        return TimeOfStatus;
    }

    @SerializedName("StatusType")
    public HealthStatusType HealthStatusType;

    @SerializedName("Quality")
    public HealthStatusQualityType QualityType;

    @SerializedName("TypeSpecificInformation")
    public String SpecificInformation;

    public int ChildId;

    public String Comment;
}
