package dk.velberel.nememployee.feed.model;

/**
 * The check-in tile the feed adds behind the meta row.
 */
public class CheckInFeedItem extends FeedItem {

    public CheckInFeedItem() {
        feedType = FeedItemType.CheckIn;
    }
}
