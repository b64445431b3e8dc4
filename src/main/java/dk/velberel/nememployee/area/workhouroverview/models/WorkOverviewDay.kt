/*
 * Models one day of the work-hour overview, filled by Gson from the JSON keys named in each
 * annotation; days sit in a week's Days list.
 */
package dk.velberel.nememployee.area.workhouroverview.models

import com.google.gson.annotations.SerializedName
import dk.velberel.nememployee.reuseable.models.GenericMedia
import dk.velberel.nememployee.reuseable.models.GenericText
import dk.velberel.nememployee.reuseable.models.GenericTitleValue
import java.io.Serializable

/**
 * Every property is nullable, so callers must handle a missing key; the title comes from the JSON
 * key GenericText, not Title.
 */
data class WorkOverviewDay(
        @SerializedName ("Id") val id: String?,
        @SerializedName ("CanAddNewRegistrations") val canAddNewRegistrations: Boolean?,
        @SerializedName ("GenericText") val title: GenericText?,
        @SerializedName ("Subtitle") val subtitle: GenericText?,
        @SerializedName ("GenericMedia") val media: GenericMedia?,
        @SerializedName ("Statistics") val stats: List<GenericTitleValue>?,
        @SerializedName ("CheckIns") val checkinRegistrations: List<WorkOverviewCheckinRegistration>?
) : Serializable
