/*
 * Gson target for the first feed page; each array starts empty, so a response lacking one of these
 * keys still leaves a zero-length array to loop over.
 */
package dk.velberel.nememployee.feed.model;

import com.google.gson.annotations.SerializedName;

import dk.velberel.nememployee.area.genericform.models.WorkScheduleRoomElement;
import dk.velberel.nememployee.feed.model.stickies.StickyFeedItem;

/**
 * The feed's first page: the items and what only comes with it.
 */
public class InitFeedItem {

    /**
     * Declared by interface type, so Gson can only fill it through a deserializer registered for
     * IFeedItem that picks the concrete class.
     */
    public IFeedItem[] FeedItems = new IFeedItem[0];

    public StickyFeedItem[] StickyItems = new StickyFeedItem[0];

    public NotificationFeedItem[] NotificationItems = new NotificationFeedItem[0];

    @SerializedName("WorkhoursOverview")
    public WorkScheduleRoomElement[] workhoursOverview = new WorkScheduleRoomElement[0];

    @SerializedName("FutureRegistrations")
    public FutureRegistrations[] futureRegistrations = new FutureRegistrations[0];
}
