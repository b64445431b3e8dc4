package dk.velberel.nememployee.area.genericform.models

import com.google.gson.annotations.SerializedName

/**
 * One row of a form list from the server: its id, the text shown, the status icon (a drawable, or
 * the key of a status image) and the screen's own metadata JSON.
 */
data class FormListItemModel(
    @SerializedName("Id") val id: String,
    @SerializedName("DisplayName") val displayName: String,
    @SerializedName("DrawableIconID") var drawableIconID: Int?,
    @SerializedName("StatusIconKey") val statusIconKey: String,
    @SerializedName("MetaData") val metadata: String?
)
