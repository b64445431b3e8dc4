package dk.velberel.nememployee.feed.model;

/**
 * A file attached to a feed item or a form.
 */
public class FeedAttachment extends BaseAttachment {
}
