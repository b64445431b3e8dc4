package dk.velberel.nememployee.feed.model;

/**
 * A feed item that carries files; the details screen lists and downloads them.
 */
public interface IAttachmentFeedItem {
    BaseAttachment[] getAttachments();
}
