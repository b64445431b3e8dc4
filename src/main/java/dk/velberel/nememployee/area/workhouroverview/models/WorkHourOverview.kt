/*
 * Holds a work-hour overview as Gson maps it from the JSON keys in SerializedName, grouping its
 * months with overall statistics. It is Serializable, so instances can go through Java
 * serialization.
 */
package dk.velberel.nememployee.area.workhouroverview.models

import com.google.gson.annotations.SerializedName

import dk.velberel.nememployee.reuseable.models.GenericText
import dk.velberel.nememployee.reuseable.models.GenericTitleValue

import java.io.Serializable

data class WorkHourOverview(@SerializedName("Id") val id: String?,
                            @SerializedName("GenericText") val title: GenericText?,
                            @SerializedName("GenericMedia") val media: String,
                            @SerializedName("Months") val months: List<WorkOverviewMonth>,
                            @SerializedName("Statistics") val stats: List<GenericTitleValue>?) : Serializable
