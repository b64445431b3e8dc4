package dk.velberel.nememployee.feed.model;

import java.util.Date;

/**
 * A playdate reminder: who hosts, who is invited, whether the invitee has answered, and when.
 */
public class NotificationFeedItem extends FeedItem {

    public boolean Host;
    public boolean HasAnswered;
    public String InviteeChildName;
    public String HostChildName;
    public Date DateFrom;
    public Date DateTo;

    public NotificationFeedItem() {
        feedType = FeedItemType.Notification;
    }
}
