/*
 * Holds nullable challenge response data plus a flag that defaults to false.
 */
package dk.velberel.nememployee.models.login

class ChallengeRequestResponseDtm(
    val data: String?,
    val wasEmail: Boolean = false
)
