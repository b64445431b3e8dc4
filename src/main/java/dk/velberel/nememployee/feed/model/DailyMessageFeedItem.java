package dk.velberel.nememployee.feed.model;

/**
 * A message for the day; shown as text only.
 */
public class DailyMessageFeedItem extends FeedItem {
    public String message;
}
