/*
 * Serializable room whose id and name Gson maps from the capitalized JSON keys Id and Name.
 */
package dk.velberel.nememployee.models.profile

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EmployeeRoom(@SerializedName("Id") val id: Long, @SerializedName("Name") val name: String) :
    Serializable
