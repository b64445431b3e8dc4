/*
 * Wraps Android runtime permission checks and requests behind static helpers, several written as
 * Context extensions. Each location or Bluetooth request goes through
 * ActivityCompat.requestPermissions with the caller's request code, so the answer arrives in that
 * activity's permission-result callback. The API 28 and 29 variants check first and ask only when
 * something is missing. The API 30 helpers always ask. The other helpers only answer yes or no.
 */
package dk.velberel.nememployee.utils.Permission

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import kotlin.jvm.JvmStatic

class PermissionManager {

    companion object {

        @TargetApi(28)
        @JvmStatic
        fun Context.checkLocationPermissionAPI28(activity: Activity, locationRequestCode: Int) {
            // A granted fine-location permission means no dialog is shown and no result callback
            // follows.
            if (!checkSinglePermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        locationRequestCode
                )
            }
        }

        @TargetApi(29)
        @JvmStatic
        fun Context.checkLocationPermissionAPI29(activity: Activity, locationRequestCode: Int) {

            val fineLocation = checkSinglePermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
            val bkgrndLocation = checkSinglePermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)

            // Both permissions are requested together even if only one is missing; for example,
            // fine granted and background denied still asks for both.
            if (!fineLocation || !bkgrndLocation) {
                ActivityCompat.requestPermissions(
                        activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                        locationRequestCode
                )
                return
            }
        }

        @JvmStatic
        fun doesPermissionExistInManifest(context: Context, permissions: List<String>): Boolean {
            // Reads the permissions the app's own manifest declares, not the ones granted at run
            // time.
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            val manifestPermissions = packageInfo.requestedPermissions
            val hasPermission = if (permissions.isEmpty()) {
                false
            } else {
                // The intersection is a set, so a list like [A, B] against a manifest with only A
                // gives size 1 against 2, which is false; a list that names A twice also gives
                // false.
                manifestPermissions.intersect(permissions).size == permissions.size
            }
            return hasPermission
        }

        @JvmStatic
        fun isPermissionGranted(context: Context, permission: String): Boolean {
            // Grants happen per permission, so this answers for exactly one name.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true
            } else {
                ContextCompat.checkSelfPermission(context, permission)
            }
            return false;
        }


        private fun Context.checkSinglePermission(activityContext: Context, permission: String): Boolean {
            return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
        }

        @TargetApi(30)
        @JvmStatic
        fun Context.checkBackgroundLocationPermissionAPI30(activity: Activity, backgroundLocationRequestCode: Int) {

            // Requests without checking first, so the system decides whether a dialog appears.
            ActivityCompat.requestPermissions(
                activity, arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                backgroundLocationRequestCode
            )
            return

        }

        @TargetApi(30)
        @JvmStatic
        fun Context.checkBluetoothScanPermission(activity: Activity, backgroundLocationRequestCode: Int) {

            ActivityCompat.requestPermissions(
                activity, arrayOf(Manifest.permission.BLUETOOTH_SCAN),
                backgroundLocationRequestCode
            )
            return

        }

        @JvmStatic
        fun shouldShowRatinalForPermission(activity: Activity, permission: String) : Boolean{
            // True when the user has denied this permission before and the activity should explain
            // why it is needed before asking again.
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        }

    }
}
