/*
 * One picker option, held in GenericFormField.dropDownValues. All four Gson-mapped strings are
 * nullable, so every reader must allow for null.
 */
package dk.velberel.nememployee.area.genericform.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GenericFormPickerValue(
        @SerializedName("Key") val key: String?,
        @SerializedName("Value") val value: String?,
        @SerializedName("LokaliseKey") val translationKey: String?,
        @SerializedName("MetaData") val metadata: String?): Serializable
