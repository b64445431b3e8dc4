/*
 * News card; its Attachments array, empty unless the server sends one, is returned through
 * IAttachmentFeedItem for listing.
 */
package dk.velberel.nememployee.feed.model;

import com.google.gson.annotations.SerializedName;

public class NewsFeedItem extends FeedItem implements IAttachmentFeedItem {

    @SerializedName("Attachments")
    public FeedAttachment[] attachments = new FeedAttachment[0];

    @Override
    public BaseAttachment[] getAttachments() {
        return attachments;
    }
}
