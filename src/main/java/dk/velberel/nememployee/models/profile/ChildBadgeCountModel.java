/*
 * Serializable unread message count for one child object id. The id has no setter, while the count
 * can be changed through its setter.
 */
package dk.velberel.nememployee.models.profile;

import java.io.Serializable;

public class ChildBadgeCountModel implements Serializable {
    private int ChildObjectId;
    private int UnreadMessagesCount;

    public int getChildObjectId() {
        return ChildObjectId;
    }

    public int getUnreadMessagesCount() {
        return UnreadMessagesCount;
    }

    public void setUnreadMessagesCount(int unreadMessagesCount) {
        UnreadMessagesCount = unreadMessagesCount;
    }
}
