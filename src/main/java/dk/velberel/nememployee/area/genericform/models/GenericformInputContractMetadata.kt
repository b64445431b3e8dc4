/*
 * Gson-mapped pair of multipart key names, one for a signature and one for images. Both are
 * declared non-null.
 */
package dk.velberel.nememployee.area.genericform.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GenericformInputContractMetadata(
    @SerializedName("InputSignatureMultiPartKey") val inputSignatureMultipartKey: String,
    @SerializedName("InputImagesMultiPartKey") val inputImagesMultipartKey: String
): Serializable
