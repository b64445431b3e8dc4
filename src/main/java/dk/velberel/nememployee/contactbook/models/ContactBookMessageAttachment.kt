package dk.velberel.nememployee.contactbook.models

import com.google.gson.annotations.SerializedName

/**
 * A file sent with a contact book message, at its address on the server.
 */
class ContactBookMessageAttachment(
    @SerializedName("FileName") val fileName: String,
    @SerializedName("FileExtension") val fileExtension: String,
    @SerializedName("Url") val url: String
)
