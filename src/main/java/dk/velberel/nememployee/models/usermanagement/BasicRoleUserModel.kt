/*
 * Serializable role user summary whose properties Gson maps from the ObjectId, DisplayName and
 * UserRoleType keys.
 */
package dk.velberel.nememployee.models.usermanagement

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BasicRoleUserModel(
    @SerializedName("ObjectId") val objectId: Int,
    @SerializedName("DisplayName") val displayName: String,
    @SerializedName("UserRoleType") val userRoleyType: String
) : Serializable
