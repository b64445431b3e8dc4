package dk.velberel.nememployee.feed.model;

import java.io.Serializable;

/**
 * A file on the server: its id (the download path's last part), file name and title.
 */
public class BaseAttachment implements Serializable {
    public String Id;
    public String FileName;
    public String Title;
}
