/*
 * Activity card data filled by Gson; its files are exposed through IAttachmentFeedItem so the
 * details screen handles them like any other item with attachments.
 */
package dk.velberel.nememployee.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * An activity the children can be signed up for, with its time, deadline, spots and replies.
 */
public class ActivityFeedItem extends FeedItem implements IAttachmentFeedItem {

    public int ActivityId;

    /**
     * Starts as an empty array, so code looping over replies needs no null check when the server
     * leaves the field out.
     */
    public Replies[] Replies = new Replies[0];

    @SerializedName("StartTime")
    public Date startTime;

    @SerializedName("EndTime")
    public Date endTime;

    @SerializedName("ResponseDeadline")
    public Date responseDeadline;

    @SerializedName("MaxParticipantCount")
    public int maxParticipantCount;

    @SerializedName("ParticipantSpotsLeft")
    public int participantSpotsLeft;

    public boolean EnableParticipantCount;

    @SerializedName("Attachments")
    public FeedAttachment[] attachments = new FeedAttachment[0];

    @Override
    public BaseAttachment[] getAttachments() {
        return attachments;
    }
}
