package dk.velberel.nememployee.feed.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What every feed card has: type, title, teaser, HTML content, publish date, the children it is
 * about and its pictures and videos.
 */
public class FeedItem implements IFeedItem, Serializable {

    @SerializedName("Type")
    public FeedItemType feedType;

    @SerializedName("Title")
    public String title;

    @SerializedName("Teaser")
    private String teaser;

    @SerializedName("Content")
    private String content;

    @SerializedName("PublishDate")
    private Date publishDate;

    @SerializedName("HasMore")
    public boolean hasMore;

    @SerializedName("MediaItems")
    public List<MediaItem> mediaItems = new ArrayList<>();

    @SerializedName("RecipientUserIds")
    public int[] recipientUserIds = new int[0];

    /** Set by the feed, not the server: the user whose feed was asked for (0 = the profile's own). */
    public int preferedUserId;

    public FeedItemType getFeedType() {
        return feedType;
    }

    public void setFeedItemType(FeedItemType feedType) {
        this.feedType = feedType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTeaser() {
        return teaser;
    }

    public String getContent() {
        return content;
    }

    public Date getPublishDate() {
        return publishDate;
    }
}
