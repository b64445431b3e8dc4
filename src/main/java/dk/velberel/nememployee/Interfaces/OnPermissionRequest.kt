/*
 * Callbacks for a granted permission or showing its rationale.
 */
package dk.velberel.nememployee.Interfaces

interface OnPermissionRequest {
    fun permissionGranted()
    fun showRationale()
}
