/*
 * Enumerates check-in actions, with Unknown first so its ordinal is zero.
 */
package dk.velberel.nememployee.models.enums

enum class CheckInActionType {
    Unknown,
    CheckIn, CheckOut, CheckInAwayFromSite
}
