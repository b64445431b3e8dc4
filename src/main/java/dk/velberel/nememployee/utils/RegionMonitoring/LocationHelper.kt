/*
 * Keeps region-monitoring state for the whole process in a companion object: a list of listeners
 * and a map of per-institution inside/outside flags. Listeners must register before
 * notifyRegionEntered or notifyRegionExited is called, and then each one receives the region list.
 * It also validates regions, stores region lists as JSON in private shared preferences, and posts
 * a local notification.
 */
package dk.velberel.nememployee.utils.RegionMonitoring

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import co.lokalise.android.sdk.library.api.utils.ParseUtils
import dk.velberel.nememployee.R
import dk.velberel.nememployee.activities.MainActivity
import dk.velberel.nememployee.api.ApplicationContext
import dk.velberel.nememployee.locationtracking.geofence.Constants

class LocationHelper {
    companion object {
        /**
         * This list is shared across the process and may hold duplicates, so a listener that is
         * registered twice is notified twice.
         */
        private var arrListners = mutableListOf<GeofenceManager.OnRecieveRegionStatus>()
        /**
         * Maps an institution id to whether the user was last recorded inside one of its regions;
         * no method here removes an entry.
         */
        private val institutionRegionStates = mutableMapOf<Int, Boolean>()

        /**
         * Check if the user is in any region by using the institution id, returns false if there is no simplified state (region in that institution)
         * @param institutionId int
         * @return boolean
         */
        @JvmStatic
        fun isInInstitution(institutionId: Int): Boolean {
            return institutionRegionStates[institutionId] ?: false
        }

        /**
         * Rejects a region with an empty id or with a latitude or longitude of exactly 0.0, so
         * (0.0, 12.5) fails on latitude alone. It also rejects coordinates outside the valid
         * range, whose bounds are inclusive, so (90.0, 180.0) passes.
         */
        @JvmStatic
        fun isRegionUseable(region: RegionDetails): Boolean {
            if (region.regionId.isEmpty()) {
                return false
            }
            if (region.latitude == 0.0) {
                return false
            }
            if (region.longitude == 0.0) {
                return false
            }
            if (!isValidLatLng(region.latitude, region.longitude)) {
                return false
            }

            return true
        }

        private fun isValidLatLng(lat: Double, lng: Double): Boolean =
            !(lat < -90.0) && !(lat > 90.0) && !(lng < -180.0) && !(lng > 180.0)

        /**
         * Calls regionEntered on each listener in registration order and passes the same list to
         * all of them; notifyRegionExited works the same way.
         */
        fun notifyRegionEntered(regions: List<RegionDetails>) {
            for (listner in arrListners) {
                listner.regionEntered(regions)
            }
        }

        fun notifyRegionExited(regions: List<RegionDetails>) {
            for (listner in arrListners) {
                listner.regionExitted(regions)
            }
        }

        @JvmStatic
        fun registerForRegionStatus(onRecieveRegionStatus: GeofenceManager.OnRecieveRegionStatus) {
            arrListners.add(onRecieveRegionStatus)
        }

        /**
         * Stores the whole list as Gson JSON under a key equal to the preferences file name and
         * replaces any earlier list; apply() writes to disk asynchronously.
         */
        @JvmStatic
        fun saveRegions(regions: List<RegionDetails>, context : Context) {
            var sharedPreferences = context.getSharedPreferences(
                Constants.SharedPrefs.GEOFENCES, Context.MODE_PRIVATE
            )
            var regionsString: String = ParseUtils.gson.toJson(regions)
            val prefsEditor: SharedPreferences.Editor =
                sharedPreferences.edit()

            prefsEditor.putString(
                Constants.SharedPrefs.GEOFENCES,
                regionsString
            )
            prefsEditor.apply()
        }

        @JvmStatic
        fun addInstitutionRegionState(institutionId : Int, entered: Boolean) {
            institutionRegionStates.put(institutionId, entered)
        }

        /**
         * Unlike isInInstitution, this throws a NullPointerException when no state was ever
         * recorded for the id.
         */
        @JvmStatic
        fun getInstitutionRegionState(institutionId: Int) : Boolean {
            return institutionRegionStates.get(institutionId)!!
        }

        /**
         * Removes only the first matching entry, so a listener that was registered twice stays
         * registered once.
         */
        @JvmStatic
        fun unRegisterAllForRegionStatus(onRecieveRegionStatus: GeofenceManager.OnRecieveRegionStatus) {
            if (arrListners != null) {
                arrListners.remove(onRecieveRegionStatus)
            }
        }

        /**
         * Always posts with id 1, so a new notification replaces one that is still showing.
         */
        @JvmStatic
        fun sendNotification(context : Context) {
            val mBuilder: NotificationCompat.Builder =
                NotificationCompat.Builder(context, "default")
                    .setContentTitle(context.resources.getString(R.string.app_name))
                    .setContentText(context.resources.getString(R.string.region_monitoring_local_notification_default))
                    .setSmallIcon(R.drawable.beacon_checkin)
                    .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
                    .setLights(Color.GREEN, 3000, 3000)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setAutoCancel(true)
            val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(context)
            stackBuilder.addNextIntent(Intent(context, MainActivity::class.java))
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse and update the same
            // PendingIntent.
            val resultPendingIntent: PendingIntent? = stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
            mBuilder.setContentIntent(resultPendingIntent)
            val mNotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.notify(1, mBuilder.build())

        }

        @JvmStatic
        fun addGeofencingTime(key: String?, status: Boolean) {
            ApplicationContext.addLocationTime(status, key)
        }

    }
}
