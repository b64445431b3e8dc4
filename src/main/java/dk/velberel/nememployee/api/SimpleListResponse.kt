/*
 * Serializable wrapper that Gson fills from a JSON object's "Data" array, one list element per
 * entry.
 */
package dk.velberel.nememployee.api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SimpleListResponse<T>(
        @SerializedName("Data")
        val data: List<T>
): Serializable {

}
