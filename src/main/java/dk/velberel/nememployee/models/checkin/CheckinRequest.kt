/*
 * Defines the Gson check-in payloads, with JSON keys taken from the SerializedName annotations.
 * CheckinRequest carries user, institution and room ids as strings, plus the action type and
 * selection type. Selection describes one option: a translation key with format replacements, its
 * selection type and optional media.
 */
package dk.velberel.nememployee.models.checkin

import android.content.Context

import com.google.gson.annotations.SerializedName

import dk.velberel.nememployee.api.image.NemBornMediaType
import dk.velberel.nememployee.models.enums.CheckInActionType
import dk.velberel.nememployee.utils.TranslationManager

import java.io.Serializable

data class CheckinRequest (
    @SerializedName("UserObjectId") val userId : String,
    @SerializedName("InstitutionObjectId") val institutionId : String,
    @SerializedName("RoomObjectId") val roomId : String,
    @SerializedName("CheckInActionType") val checkinType: CheckInActionType,
    @SerializedName("UserSelectionType") val userSelectionType: String
) : Serializable {

    data class Selection(
            @SerializedName("LokaliseKey") val translationKey: String?,
            @SerializedName("Replacements") val translationReplacements: Array<String> = arrayOf(),
            @SerializedName("UserSelectionType") val checkInSelectionType: String?,
            @SerializedName("MediaId") val mediaId: String?,
            @SerializedName("MediaSource") val mediaSource: NemBornMediaType?
    ){
        fun selectionTitle(context: Context) : String? {
            // The method looks up the translation for translationKey and fills its format
            // placeholders with translationReplacements in order. For example, "Room %s" with
            // ["B"] gives "Room B". It returns null when the lookup returns null.
            return TranslationManager.getLokalisedString(translationKey,context)?.format(*translationReplacements)
        }
    }

}
