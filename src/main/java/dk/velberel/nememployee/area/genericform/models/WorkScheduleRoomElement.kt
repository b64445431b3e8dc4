/*
 * Pairs one room with an optional portrait id and the shifts scheduled in it, split into the
 * user's own and colleagues'.
 */
package dk.velberel.nememployee.area.genericform.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WorkScheduleRoomElement(
    @SerializedName("Room") val room: WorkScheduleRoom,
    @SerializedName("RoomPortraitObjectId") val roomPortraitId: Int?,
    @SerializedName("UserWorkSchedule") val workScheduleMe: List<WorkSchedule>?,
    @SerializedName("ColleaguesWorkSchedules") val workScheduleColleagues: List<WorkSchedule>?
) : Serializable
