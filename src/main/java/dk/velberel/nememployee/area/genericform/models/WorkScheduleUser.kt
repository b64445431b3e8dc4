/*
 * The id and name Gson reads from the User object inside each shift.
 */
package dk.velberel.nememployee.area.genericform.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WorkScheduleUser(
    @SerializedName("Id") val id: Int,
    @SerializedName("Name") val name: String
) : Serializable
