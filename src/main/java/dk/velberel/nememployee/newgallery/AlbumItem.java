package dk.velberel.nememployee.newgallery;

/**
 * A child's album: its name and picture.
 */
public class AlbumItem {

    final String name;
    final String imageUrl;

    public AlbumItem(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }
}
