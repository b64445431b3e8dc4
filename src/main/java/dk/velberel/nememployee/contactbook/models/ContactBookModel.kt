package dk.velberel.nememployee.contactbook.models

import com.google.gson.annotations.SerializedName

/**
 * A child's contact book: its messages, oldest first, and who has seen the latest one.
 */
class ContactBookModel(
    @SerializedName("ContactBookMessagePosts") val contactBookMessagePosts: List<ContactBookMessagePost>,
    @SerializedName("ViewsOfLatestComment") val viewsOfLatestComment: List<ViewsOfLatestComment>
)
