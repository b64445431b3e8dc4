/*
 * Models one week of the work-hour overview, the middle level between a month's Weeks list and its
 * own Days list, with a title, subtitle and statistic pairs.
 */
package dk.velberel.nememployee.area.workhouroverview.models

import com.google.gson.annotations.SerializedName
import dk.velberel.nememployee.reuseable.models.GenericText
import dk.velberel.nememployee.reuseable.models.GenericTitleValue
import java.io.Serializable

/**
 * Media here is a plain String, whereas day and month carry a GenericMedia object.
 */
data class WorkOverviewWeek(
        @SerializedName ("Id") val id: String?,
        @SerializedName ("GenericText") val title: GenericText?,
        @SerializedName ("Subtitle") val subtitle: GenericText?,
        @SerializedName ("GenericMedia") val media: String,
        @SerializedName ("Days") val days: List<WorkOverviewDay>,
        @SerializedName ("Statistics") val stats: List<GenericTitleValue>?
) : Serializable
