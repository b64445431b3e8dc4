package com.ckdroid.dynamicpermissions

/*
 * Stand-in for com.ckdroid dynamicpermissions (served by no registry here): checks runtime
 * permissions with Android's own permission API and asks for the missing ones.
 */

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

enum class PermissionStatus { ALLOWED, NOT_GIVEN, DENIED_PERMANENTLY }

class PermissionResult(val finalStatus: PermissionStatus)

class PermissionUtils {
    companion object {
        private const val ASKED = "dynamicpermissions_asked"

        fun checkAndRequestPermissions(activity: Activity, permission: String, requestCode: Int, flag: Boolean): PermissionResult =
            checkAndRequestPermissions(activity, listOf(permission), requestCode, flag)

        /**
         * ALLOWED when all are granted; DENIED_PERMANENTLY when one was asked for before and Android
         * no longer offers to ask (the user chose "don't ask again"); else asks for the missing ones
         * (the answer comes to onRequestPermissionsResult) and gives NOT_GIVEN. flag is not used.
         */
        fun checkAndRequestPermissions(activity: Activity, permissions: List<String>, requestCode: Int, flag: Boolean): PermissionResult {
            val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
            if (missing.isEmpty()) return PermissionResult(PermissionStatus.ALLOWED)
            val prefs = activity.getSharedPreferences(ASKED, 0)
            if (missing.any { prefs.getBoolean(it, false) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
                return PermissionResult(PermissionStatus.DENIED_PERMANENTLY)
            }
            missing.forEach { prefs.edit().putBoolean(it, true).apply() }
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
            return PermissionResult(PermissionStatus.NOT_GIVEN)
        }
    }
}
