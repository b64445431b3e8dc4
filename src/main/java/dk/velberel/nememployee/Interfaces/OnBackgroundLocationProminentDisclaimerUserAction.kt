/*
 * Callbacks for accepting or rejecting a background-location disclaimer.
 */
package dk.velberel.nememployee.Interfaces

interface OnBackgroundLocationProminentDisclaimerUserAction {
    fun disclaimerAccepted()
    fun disclaimerRejected()
}
