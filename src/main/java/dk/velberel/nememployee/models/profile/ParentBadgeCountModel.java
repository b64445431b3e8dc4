/*
 * Serializable badge totals: a settable unread post count and a per-child list of counts.
 * getChildren returns that list as held, so changes to it affect this model.
 */
package dk.velberel.nememployee.models.profile;

import java.io.Serializable;
import java.util.List;

public class ParentBadgeCountModel implements Serializable {
    private int UnreadNemPostCount;
    private List<ChildBadgeCountModel> Children;

    public int getUnreadNemPostCount() {
        return UnreadNemPostCount;
    }

    public void setUnreadNemPostCount(int unReadNempostCount) {
        UnreadNemPostCount = unReadNempostCount;
    }

    public List<ChildBadgeCountModel> getChildren() {
        return Children;
    }
}
