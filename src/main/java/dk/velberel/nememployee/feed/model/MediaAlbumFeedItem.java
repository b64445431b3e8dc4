package dk.velberel.nememployee.feed.model;

/**
 * An album of pictures and videos; the row shows them as a collage.
 */
public class MediaAlbumFeedItem extends FeedItem {
}
