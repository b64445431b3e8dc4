package dk.velberel.nememployee.feed.model;

import dk.velberel.nememployee.models.profile.Child;

import java.util.List;

/**
 * The feed's header row: the profile, its children and the coming week.
 */
public class MetaFeedItem extends FeedItem {
    public List<Child> children;
    public List<CalendarItem> calendarItems;
}
