package dk.velberel.nememployee.feed.model;

/**
 * The names equal the "Type" texts of the server's feed items; the ordinal is the row's view type.
 */
public enum FeedItemType {
    Meta,
    Activity,
    News,
    Diary,
    MealPlan,
    MediaAlbum,
    Overview,
    CheckIn,
    Conference,
    WorkScheduleMine,
    WorkScheduleRoom,
    Sticky,
    Notification
}
