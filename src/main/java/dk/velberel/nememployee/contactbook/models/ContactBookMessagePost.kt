package dk.velberel.nememployee.contactbook.models

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * One message of a contact book, with its publisher and attachments. isLastMessage marks the
 * last message sent from this device.
 */
class ContactBookMessagePost(
    @SerializedName("PublishedById") val publishedById: Int,
    @SerializedName("PublisherIsEmployee") val publisherIsEmployee: Boolean,
    @SerializedName("PublisherName") val publisherName: String,
    @SerializedName("PublisherPortrait") val publisherPortrait: String?,
    @SerializedName("PublishDateTime") val publishDateTime: Date,
    @SerializedName("Message") val message: String,
    @SerializedName("Attachments") val attachments: List<ContactBookMessageAttachment>
) {
    var publishDateString: String? = null

    @JvmField
    var isLastMessage: Boolean = false
}
