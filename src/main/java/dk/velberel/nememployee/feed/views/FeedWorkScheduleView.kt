/*
 * Fills a work-schedule feed cell from either a room schedule item or a personal schedule item.
 * init binds the child views, empties the row container and picks a path by the item's feedType.
 * Each path stores the entries in workHours, sets the header title and icon, and appends one row
 * per colleague or personal entry through addRow. Other feed types leave the container empty.
 */
package dk.velberel.nememployee.feed.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import dk.velberel.nememployee.R
import dk.velberel.nememployee.area.genericform.models.WorkSchedule
import dk.velberel.nememployee.area.genericform.models.WorkScheduleRoomElement
import dk.velberel.nememployee.feed.model.FeedItem
import dk.velberel.nememployee.feed.model.FeedItemType
import dk.velberel.nememployee.feed.model.MyScheduleFeedItem
import dk.velberel.nememployee.feed.model.RoomScheduleFeedItem
import dk.velberel.nememployee.feed.shared.HeaderProfilePicture
import dk.velberel.nememployee.models.profile.Profile
import dk.velberel.nememployee.reuseable.models.GenericMedia
import dk.velberel.nememployee.utils.NBToolbox.DateUtil

class FeedWorkScheduleView(itemView: View?, private val ctx: Context) : FeedView(itemView)
{

    /**
     * Only assigned inside init's two feed-type branches, so the handle methods must not run
     * before one of them.
     */
    private lateinit var workHours: List<WorkScheduleRoomElement>
    private lateinit var titleSchedule : TextView
    private lateinit var iconSchedule : HeaderProfilePicture
    private lateinit var scheduleLayout: LinearLayout
    private lateinit var scheduleRowContainerLayout: LinearLayout

    /**
     * Returns the text before the first space, or the whole name when it has no space; "Anna Berg"
     * gives "Anna". A null name yields null, because the safe call skips substring.
     */
    private fun getFirstName(fullName: String?): String? {
        val spaceIndex = fullName?.indexOf(' ')
        return if (spaceIndex != -1)
            fullName?.substring(0, spaceIndex!!)
        else
            fullName
    }

    /**
     * With a 7 h 30 min difference the hours-and-minutes template gets {hours}=7 and {minutes}=30.
     * With 8 h 0 min only the hours template is used, with {hours}=8.
     */
    private fun getTimeString(shift: WorkSchedule): String {
        val timeDiff = DateUtil.difference(shift.dateStartShift, shift.dateEndShift)
        return if (timeDiff.minutes != 0) {
            ctx.getString(R.string.feed_type_workhours_default_text_w_hours_and_minutes)
                    .replace("{hours}", timeDiff.hours.toString())
                    .replace("{minutes}", timeDiff.minutes.toString())
        } else {
            ctx.getString(R.string.feed_type_workhours_default_text_w_hours)
                    .replace("{hours}", timeDiff.hours.toString())
        }

    }

    /**
     * Each entry overwrites the header title and icon, so with several entries the last one shows.
     * The room path always passes a one-element list, so it is set once.
     */
    private fun handleRoomSchedule() {

        for (roomSchedule in workHours) {
            titleSchedule.text = ctx.getString(R.string.feed_workhours_cell_colleagues_schedule_header, roomSchedule.room.name)
            // A null or zero portrait id both lead to showSingleImage with 0 and the room name.
            if (null != roomSchedule.roomPortraitId && roomSchedule.roomPortraitId != 0)
                iconSchedule.showSingleImage(roomSchedule.roomPortraitId, roomSchedule.room.name)
            else {
                iconSchedule.showSingleImage(0, roomSchedule.room.name)
            }
            if (null != roomSchedule.workScheduleColleagues) {
                // Missing title or subtitle texts become empty strings rather than skipping the
                // row.
                for (item in roomSchedule.workScheduleColleagues) {
                    addRow(item.title?.getText(ctx) ?: "", "", item.subtitle?.getText(ctx) ?: "", item.icon)
                }
            }
        }
    }

    /**
     * The header always uses the profile's display name, while the icon call passes the profile's
     * name.
     */
    private fun handleMySchedule() {
        titleSchedule.text = ctx.getString(R.string.feed_workhours_cell_colleagues_schedule_header, Profile.getInstance().displayName)
        // The first entry that has a portrait id decides the header image; a zero id falls back to the default
        val colleague = workHours.firstOrNull { it.workScheduleMe?.firstOrNull()?.userPortraitId != null }
        when
        {
            // The cast to Int holds because firstOrNull only kept entries whose first portrait id
            // is non-null.
            colleague != null && colleague?.workScheduleMe != null  && colleague?.workScheduleMe?.first()?.userPortraitId != 0 ->
            {
                iconSchedule.showSingleImage(colleague.workScheduleMe.first().userPortraitId as Int, Profile.getInstance().name)
            }
            else ->
            {
                iconSchedule.showSingleImage(0, Profile.getInstance().name)
            }
        }

        // Rows are added for every personal entry of every element, in list order, not just those
        // of the chosen colleague.
        for (personalSchedule in workHours) {
            if (null != personalSchedule.workScheduleMe) {
                for (item in personalSchedule.workScheduleMe) {
                    addRow(item.title?.getText(ctx) ?: "", "", item.subtitle?.getText(ctx) ?: "", item.icon)
                }
            }
        }
    }

    /**
     * The where text is set, then hidden. Both callers pass an empty string for it.
     */
    private fun addRow(whomString: String, whereString: String, whenString: String, media: GenericMedia?) {
        val inflater = LayoutInflater.from(ctx)
        val row = inflater.inflate(R.layout.feed_row_work_schedule_row, null) as LinearLayout
        val whom = row.findViewById<TextView>(R.id.work_schedule_row_whom)
        val where = row.findViewById<TextView>(R.id.work_schedule_row_where)
        val `when` = row.findViewById<TextView>(R.id.work_schedule_row_when)
        val iconRow = row.findViewById<HeaderProfilePicture>(R.id.feed_shared_content_profile_picture_row)

        whom.text = whomString
        where.text = whereString
        `when`.text = whenString
        where.visibility = View.GONE
        iconRow.presentMedia(media)



        // Rows stack in the container in the order addRow is called.
        scheduleRowContainerLayout.addView(row)
    }

    override fun init(item: FeedItem) {
        iconSchedule = itemView.findViewById(R.id.feed_shared_content_profile_picture)
        titleSchedule = itemView.findViewById(R.id.work_schedule_title)
        scheduleLayout = itemView.findViewById(R.id.work_schedule)
        scheduleRowContainerLayout = itemView.findViewById(R.id.work_schedule_row_container)

        // If init runs again on this view, clearing first keeps rows from an earlier item from
        // staying next to the new ones.
        scheduleRowContainerLayout.removeAllViews()

        // The casts rely on feedType matching the subclass, which each subclass sets in its own
        // init block.
        if (item.feedType == FeedItemType.WorkScheduleRoom) {
            workHours = listOf((item as RoomScheduleFeedItem).workSchedule)
            handleRoomSchedule()

        }
        else if(item.feedType == FeedItemType.WorkScheduleMine)
        {
            workHours = (item as MyScheduleFeedItem).workSchedule
            handleMySchedule()
        }


    }
}
