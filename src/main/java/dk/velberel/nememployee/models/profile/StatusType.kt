/*
 * Enumerates employee statuses, with Unknown first so its ordinal is zero.
 */
package dk.velberel.nememployee.models.profile

enum class StatusType {
    Unknown,
    CheckedIn,
    CheckedOut,
    CheckedOutTrip,
    Sleeping, Vacationing, Sick
}
