package dk.velberel.nememployee.fragments.settings.Models;

/**
 * One check-in region on the check-in notification screen: an institution the app watches.
 */
public class RegionMetaModel {
    public final int institutionId;
    public final String name;

    public RegionMetaModel(int institutionId, String name) {
        this.institutionId = institutionId;
        this.name = name;
    }
}
