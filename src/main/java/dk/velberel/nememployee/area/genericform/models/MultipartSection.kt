/*
 * Gson-mapped key, value and MIME type for one multipart section. It is an open class, not a data
 * class, so subclasses may extend it.
 */
package dk.velberel.nememployee.area.genericform.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class MultipartSection(
        @SerializedName("Key") val key: String,
        @SerializedName("Value") val value: String,
        @SerializedName("MimeType") val mimeType: String)
    :Serializable
