/*
 * Gson-mapped file reference with an id, extension and file name, all non-null, and Serializable
 * for Java serialization.
 */
package dk.velberel.nememployee.area.genericform.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GenericFormFile(
        @SerializedName("Id") val id: String,
        @SerializedName("Extension") val extension: String,
        @SerializedName("FileName") val fileName: String): Serializable
