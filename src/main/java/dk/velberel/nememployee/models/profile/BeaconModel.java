/*
 * Serializable beacon identified by UUID, major and minor numbers, with a name and a status date.
 */
package dk.velberel.nememployee.models.profile;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

public class BeaconModel implements Serializable{
    public UUID Uuid;
    public int Major;
    public int Minor;
    public String Name;
    public Date statusDate;
}
