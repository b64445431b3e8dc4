package dk.velberel.nememployee.contactbook.models

import com.google.gson.annotations.SerializedName

/**
 * Someone who has seen the latest message of a contact book.
 */
class ViewsOfLatestComment(@SerializedName("Name") val name: String)
