/*
 * Serializable role user profile mapped by Gson from capitalized JSON keys, in which only the
 * login credentials are declared nullable.
 */
package dk.velberel.nememployee.models.usermanagement

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

data class RoleUserModel(
    @SerializedName("ObjectId") val objectId: Long,
    @SerializedName("FirstName") val firstName: String,
    @SerializedName("LastName") val lastName: String,
    @SerializedName("DisplayName") val displayName: String,
    @SerializedName("Email") val email: String,
    @SerializedName("PhoneNumber") val phoneNumber: String,
    @SerializedName("Birthday") val birthday: Date,
    @SerializedName("Gender") val gender: Gender,
    @SerializedName("RoleType") val roleType: String,
    @SerializedName("LoginCredentials") val loginCredentials: RoleUserLoginCredentialsModel?
) : Serializable {
    /**
     * This is not a constructor parameter, so equals, hashCode and copy leave it out, and it stays
     * false unless it is set after parsing or the JSON has a hasAccess key.
     */
    var hasAccess: Boolean = false
}
