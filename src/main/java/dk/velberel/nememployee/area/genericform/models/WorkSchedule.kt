/*
 * Holds one shift as Gson maps it from JSON keys such as StartShift and EndShift, with its user
 * nested as a WorkScheduleUser.
 */
package dk.velberel.nememployee.area.genericform.models

import com.google.gson.annotations.SerializedName
import dk.velberel.nememployee.reuseable.models.GenericMedia
import dk.velberel.nememployee.reuseable.models.GenericText
import java.io.Serializable
import java.util.Date

/**
 * Only the portrait id, title, subtitle and icon are nullable; the user and both shift dates are
 * declared non-null.
 */
data class WorkSchedule(
    @SerializedName("User") val user: WorkScheduleUser,
    @SerializedName("UserPortraitObjectId" ) val userPortraitId: Int?,
    @SerializedName("StartShift") val dateStartShift: Date,
    @SerializedName("EndShift") val dateEndShift: Date,
    @SerializedName("Title") val title: GenericText?,
    @SerializedName("Subtitle") val subtitle: GenericText?,
    @SerializedName("Icon") val icon: GenericMedia?
) : Serializable
