/*
 * Holds one illness entry's start date, end date and approval status, read from the JSON keys
 * StartDate, EndDate and Status, and Serializable so it can be put into a Bundle.
 */
package dk.velberel.nememployee.area.absence.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

data class GenericListMetaObjectIllness(
        @SerializedName("StartDate")
        val startDate: Date,
        @SerializedName("EndDate")
        val endDate: Date,
        @SerializedName("Status")
        val status: GenericListObjectState) : Serializable {

    enum class GenericListObjectState {
        Approved,
        Rejected,
        Pending,
        Unknown
    }

}
