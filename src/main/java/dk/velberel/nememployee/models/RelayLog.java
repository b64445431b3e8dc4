/*
 * Relay log entry shown as a list item, with the relay's id and name, the child it concerns and
 * whether consent was given. It has no date range, and it sorts by the child's name found through
 * the shared Profile.
 */
package dk.velberel.nememployee.models;

import dk.velberel.nememployee.models.profile.Child;
import dk.velberel.nememployee.models.profile.Profile;

import java.util.Date;

public class RelayLog implements ListItem {
    public int RelayId;
    public String RelayName;
    public int ChildId;
    public boolean ConsentGiven;

    @Override
    public ListItem.type getType() {
        return ListItem.type.RELAYLOG;
    }

    @Override
    public Date getFrom() {
        return null;
    }

    @Override
    public Date getUntil() {
        return null;
    }

    @Override
    public int compareTo(Object o) {
        // Both ids are resolved through Profile.getInstance(), so the order depends on the loaded
        // profile. An id with no child there gives null, and reading its name then throws.
        Child child1 = Profile.getInstance().getChildById(ChildId);
        Child child2 = Profile.getInstance().getChildById(((RelayLog)o).ChildId);
        return child1.name.compareTo(child2.name);
    }

    @Override
    public int getId() {
        return RelayId;
    }
}
