/*
 * A room's id and name, as Gson reads them from the Id and Name keys.
 */
package dk.velberel.nememployee.area.genericform.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WorkScheduleRoom(
    @SerializedName("Id") val id: Int,
    @SerializedName("Name") val name: String
) : Serializable
