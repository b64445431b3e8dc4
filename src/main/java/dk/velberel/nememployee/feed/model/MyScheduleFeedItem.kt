/*
 * Feed item holding a list of schedule entries, tagged WorkScheduleMine at construction.
 */
package dk.velberel.nememployee.feed.model

import dk.velberel.nememployee.area.genericform.models.WorkScheduleRoomElement

class MyScheduleFeedItem(var workSchedule : List<WorkScheduleRoomElement>) : FeedItem()
{
    init
    {
        this.feedType = FeedItemType.WorkScheduleMine
    }
}
