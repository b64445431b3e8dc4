/*
 * Holds one health status record for a child, such as a meal, nap or temperature entry, with its
 * quality rating, comment and time text.
 */
package dk.velberel.nememployee.feed.model.overview;

import dk.velberel.nememployee.feed.model.OverviewSubType;

import java.io.Serializable;
import java.util.Date;

public class HealthStatusModel extends OverviewSubType implements Serializable
{
    public String Id;
    public int ChildId;
    public HealthStatusQualityType Quality;
    public String Comment;
    public HealthStatusType StatusType;
    public String TypeSpecificInformation;
    public String TimeOfStatus;
    public Date ValidForDate;

    /**
     * Drops the seconds: "08:30:00" has its last ':' at index 5 and becomes "08:30", while "08:30"
     * has it at index 2 and is returned unchanged.
     */
    public String getTimeOfStatus()
    {
        if(this.TimeOfStatus.lastIndexOf(':') == 5)
            return TimeOfStatus.substring(0, 5);

        return this.TimeOfStatus;
    }
}
