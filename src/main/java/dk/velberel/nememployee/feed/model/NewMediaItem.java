package dk.velberel.nememployee.feed.model;

/**
 * A picture or video of a child's gallery; MediaType 0 is a picture, anything else a video.
 */
public class NewMediaItem {
    public int Id;
    public int MediaType;
    public String FileName;
    public String PhotoDescription;
}
