/*
 * Models one month of the work-hour overview as Gson parses it, the top of a nesting where a month
 * holds weeks, each week holds days and each day holds check-ins.
 */
package dk.velberel.nememployee.area.workhouroverview.models

import com.google.gson.annotations.SerializedName
import dk.velberel.nememployee.reuseable.models.GenericMedia
import dk.velberel.nememployee.reuseable.models.GenericText
import dk.velberel.nememployee.reuseable.models.GenericTitleValue
import java.io.Serializable

/**
 * Unlike the other properties, media and weeks are declared non-null.
 */
data class WorkOverviewMonth(
        @SerializedName ("Id") val id: String?,
        @SerializedName ("GenericText") val title: GenericText?,
        @SerializedName ("Subtitle") val subtitle: GenericText?,
        @SerializedName ("GenericMedia") val media: GenericMedia,
        @SerializedName ("Weeks") val weeks: List<WorkOverviewWeek>,
        @SerializedName ("Statistics") val stats: List<GenericTitleValue>?
) : Serializable
