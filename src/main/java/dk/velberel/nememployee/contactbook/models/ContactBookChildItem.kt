package dk.velberel.nememployee.contactbook.models

import java.util.Date

/**
 * A child's row in a list of contact books: the latest message (null without messages, empty
 * when it only has attachments) and whether some message is unread.
 */
data class ContactBookChildItem(
    val name: String?,
    val portraitUrl: String?,
    val lastMessage: String?,
    val lastMessageDate: Date?,
    val hasUnreadMessage: Boolean
)
