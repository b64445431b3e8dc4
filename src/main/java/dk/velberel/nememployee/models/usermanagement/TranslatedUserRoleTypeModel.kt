/*
 * Serializable pair of a display name and a role type string, mapped by Gson from capitalized JSON
 * keys.
 */
package dk.velberel.nememployee.models.usermanagement

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TranslatedUserRoleTypeModel(
    @SerializedName("DisplayName") val displayName: String,
    @SerializedName("UserRoleType") val userRoleyType: String
) : Serializable
