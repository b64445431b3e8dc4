/*
 * Stand-in for the com.ckdroid dynamicpermissions library (served by no registry): checks
 * runtime permissions and asks for the missing ones through the Android permission API.
 */
package com.ckdroid.dynamicpermissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionUtils {
    companion object {
        private const val ASKED = "ckdroid_permissions_asked"

        /**
         * ALLOWED when all are granted. Otherwise DENIED_PERMANENTLY when one of them was asked
         * for before and the system no longer shows a request for it; else the missing ones are
         * requested (the answer goes to the activity's onRequestPermissionsResult with
         * requestCode) and the status is NOT_GIVEN. The last flag is not used.
         */
        fun checkAndRequestPermissions(activity: Activity, permissions: List<String>, requestCode: Int, flag: Boolean): PermissionResult {
            val missing = permissions.filter {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }
            if (missing.isEmpty()) {
                return PermissionResult(PermissionStatus.ALLOWED)
            }
            val prefs = activity.getSharedPreferences(ASKED, Context.MODE_PRIVATE)
            if (missing.any { prefs.getBoolean(it, false) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
                return PermissionResult(PermissionStatus.DENIED_PERMANENTLY)
            }
            val editor = prefs.edit()
            missing.forEach { editor.putBoolean(it, true) }
            editor.apply()
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
            return PermissionResult(PermissionStatus.NOT_GIVEN)
        }

        fun checkAndRequestPermissions(activity: Activity, permission: String, requestCode: Int, flag: Boolean): PermissionResult =
            checkAndRequestPermissions(activity, listOf(permission), requestCode, flag)
    }
}
