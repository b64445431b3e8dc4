/*
 * Serializable username and password pair, mapped by Gson from capitalized JSON keys.
 */
package dk.velberel.nememployee.models.usermanagement

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RoleUserLoginCredentialsModel(
    @SerializedName("Username") val username: String, @SerializedName("Password") val password: String
) : Serializable
