package dk.velberel.nememployee.feed.model;

/**
 * An entry of the feed as the server sends it; IFeedItemTypeAdapter picks the class by "Type".
 */
public interface IFeedItem {
}
