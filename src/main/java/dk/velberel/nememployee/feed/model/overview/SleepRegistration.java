/*
 * Records a child's sleep or awake registration, with the sleep time as text and the start and end
 * of the sleep period.
 */
package dk.velberel.nememployee.feed.model.overview;

import dk.velberel.nememployee.feed.model.OverviewSubType;

import java.io.Serializable;
import java.util.Date;

public class SleepRegistration extends OverviewSubType implements Serializable
{
    public RegType RegistrationType;
    public String SleepTime;
    public Date SleptFrom;
    public Date SleptTo;

    public enum RegType
    {
        Sleep,
        Awake
    }
}
