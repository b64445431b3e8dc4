/*
 * Describes one check-in registration in the work-hour overview, filled by Gson from the JSON keys
 * named in SerializedName. Every field is nullable, so callers must handle a missing id,
 * editability flag, texts, media or statistics list. Being Serializable lets it travel through
 * Java serialization.
 */
package dk.velberel.nememployee.area.workhouroverview.models

import com.google.gson.annotations.SerializedName

import dk.velberel.nememployee.reuseable.models.GenericMedia
import dk.velberel.nememployee.reuseable.models.GenericText
import dk.velberel.nememployee.reuseable.models.GenericTitleValue

import java.io.Serializable

data class WorkOverviewCheckinRegistration(@SerializedName("Id") val id: String?,
                                           @SerializedName("IsEditable") val isEditable: Boolean?,
                                           @SerializedName("GenericText") val title: GenericText?,
                                           @SerializedName("Subtitle") val subtitle: GenericText?,
                                           @SerializedName("GenericMedia") val media: GenericMedia?,
                                           @SerializedName("Statistics") val stats: List<GenericTitleValue>?) : Serializable
