/*
 * Calendar item that Gson fills from the JSON keys Title, MainIcon and TitleIcon; only the title
 * may be absent and stay null.
 */
package dk.velberel.nememployee.calendar.models.typeitems

import com.google.gson.annotations.SerializedName

import dk.velberel.nememployee.reuseable.models.GenericMedia
import dk.velberel.nememployee.reuseable.models.GenericText

data class GenericCalendarItem (
        @SerializedName("Title")
        val title: GenericText?,
        @SerializedName("MainIcon")
        val mainIcon: GenericMedia,
        @SerializedName("TitleIcon")
        val titleIcon: GenericMedia


) : BaseCalendarItem()
