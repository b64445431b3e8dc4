/*
 * Serializable error payload whose title and message Gson reads from the JSON keys "Title" and
 * "Message".
 */
package dk.velberel.nememployee.api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GenericErrorModel (
        @SerializedName("Title")
        val title: String,
        @SerializedName("Message")
        val message: String
): Serializable {

}
