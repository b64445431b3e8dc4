package dk.velberel.nememployee.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A picture, video or sound of a feed item, the gallery or a form: where to fetch it in full and as
 * a thumbnail, and what kind it is.
 */
public class MediaItem extends BaseAttachment {

    public enum MediaType {
        Image,
        Video,
        PhotoSound,
        Audio,
        Unknown
    }

    public enum Size {
        THUMBNAIL,
        FULL
    }

    @SerializedName("Type")
    public MediaType type;

    @SerializedName("ImageUrl")
    public String imageUrl;

    @SerializedName("ThumbnailUrl")
    public String thumbnailUrl;

    @SerializedName("Description")
    public String description;

    @SerializedName("FileSize")
    public long fileSize;

    @SerializedName("UploadDate")
    public Date uploadDate;

    /** A file on the device rather than on the server. */
    public boolean local;

    private transient boolean selected;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /** The name a saved copy gets: the app's prefix and the title, else the file name or id. */
    public String getTitleWithPrefix() {
        String name = Title != null && !Title.isEmpty() ? Title : FileName != null ? FileName : Id;
        return "nememployee_" + name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFileName(String fileName) {
        this.FileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUploadDate(Date uploadDate) {
        this.uploadDate = uploadDate;
    }

    public void setType(MediaType type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.Title = title;
    }
}
