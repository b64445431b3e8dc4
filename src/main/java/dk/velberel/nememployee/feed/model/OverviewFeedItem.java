package dk.velberel.nememployee.feed.model;

import dk.velberel.nememployee.models.profile.Child;
import dk.velberel.nememployee.models.profile.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * A child's day so far: check-ins, sleep and health registrations.
 */
public class OverviewFeedItem extends FeedItem {

    public int ChildId;

    public List<OverviewSubType> Items = new ArrayList<>();

    public List<OverviewSubType> getItems() {
        return Items;
    }

    /** The child's name, or null when the child is not in the profile. */
    public String getDisplayName() {
        Child child = Profile.getInstance().getChildById(ChildId);
        return child == null ? null : child.getDisplayName();
    }
}
