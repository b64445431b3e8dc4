/*
 * Feed item holding a single room schedule entry, tagged WorkScheduleRoom at construction.
 */
package dk.velberel.nememployee.feed.model

import dk.velberel.nememployee.area.genericform.models.WorkScheduleRoomElement

class RoomScheduleFeedItem(var workSchedule: WorkScheduleRoomElement) : FeedItem()
{
    init
    {
        this.feedType = FeedItemType.WorkScheduleRoom
    }
}
