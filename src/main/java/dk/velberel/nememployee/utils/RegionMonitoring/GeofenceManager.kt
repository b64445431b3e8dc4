/*
 * Keeps the device's geofences in step with a list of regions and turns geofence events into
 * callbacks. monitorRegions first clears the saved regions and removes every fence registered
 * through one shared PendingIntent. Whether that removal succeeds or fails, it then builds and
 * adds new fences, and saves the regions through LocationHelper once the add succeeds. When a
 * fence fires, the nested broadcast receiver looks up the matching regions in the GEOFENCES shared
 * preferences and passes them to LocationHelper. LocationHelper forwards them to the listener
 * given to the constructor.
 */
package dk.velberel.nememployee.utils.RegionMonitoring

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build

import co.lokalise.android.sdk.library.api.utils.ParseUtils

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices

import dk.velberel.nememployee.activities.MainActivity
import dk.velberel.nememployee.locationtracking.geofence.Constants

class GeofenceManager(private val activity: MainActivity, onRecieveRegionStatus: OnRecieveRegionStatus) {

    enum class Transition {
        ENTER, EXIT
    }

    var geofencingClient: GeofencingClient
    private var monitoredRegions = emptyList<RegionDetails>()

    init {
        geofencingClient = LocationServices.getGeofencingClient(activity)
        // The listener is registered with LocationHelper, not kept here, because the broadcast
        // receiver has no reference to this manager and reaches listeners only through
        // LocationHelper.
        LocationHelper.registerForRegionStatus(onRecieveRegionStatus)
    }

    interface OnRecieveRegionStatus {
        fun regionEntered(details: List<RegionDetails>)
        fun regionExitted(details: List<RegionDetails>)
    }

    private fun getGeofencingRequest(geoFenceList: List<Geofence>): GeofencingRequest {
        val builder = GeofencingRequest.Builder()
        // With an enter initial trigger, a device already inside a fence when it is added gets an
        // enter event right away instead of waiting for a crossing.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
        builder.addGeofences(geoFenceList)
        return builder.build()
    }

    /**
     * Built once and reused, so removeGeofences drops exactly the fences that addGeofences
     * registered with this same intent.
     */
    private val geofencePendingIntent: PendingIntent by lazy {
        val intent = Intent(activity, GeofenceBroadcastReceiver::class.java).apply {
            action = "dk.velberel.nememployee.utils.RegionMonitoring.GeofenceBroadcastReceiver.ACTION_PROCESS_LOCATION";
        }
        // From API 31 a PendingIntent must state its mutability; it is mutable so location
        // services can attach the event details that GeofencingEvent.fromIntent reads back.
        if (Build.VERSION.SDK_INT >= 31) {
            PendingIntent.getBroadcast(
                activity,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                activity,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    class GeofenceBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            val geofencingEvent = GeofencingEvent.fromIntent(intent)
            if (geofencingEvent != null) {
                if (geofencingEvent.hasError()) {
                    val errorMessage = GeofenceStatusCodes
                            .getStatusCodeString(geofencingEvent.errorCode)
                    return
                }
            }
            // A null event gives a null transition, which falls through to the else branch below.
            val geofenceTransition = geofencingEvent?.geofenceTransition

            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                    geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

                val triggeringGeofences = geofencingEvent.triggeringGeofences
                val sharedPref : SharedPreferences? = context.getSharedPreferences(
                        Constants.SharedPrefs.GEOFENCES, Context.MODE_PRIVATE
                )
                if (sharedPref != null) {
                    val jsonArr = sharedPref.getString(Constants.SharedPrefs.GEOFENCES, "[]")
                    val fences = ParseUtils.gson.fromJson(jsonArr, Array<RegionDetails>::class.java).toList()

                    val regionDetails = mutableListOf<RegionDetails>()
                    // Matches fence request ids against saved regionIds. For example, a triggering
                    // id "a" against saved regions [a, b] gives [a]. A regionId saved twice is
                    // added twice.
                    triggeringGeofences?.forEach{ triggeringGeofence ->
                        fences.forEach{ fence ->
                            if (fence.regionId == triggeringGeofence.requestId) {
                                regionDetails.add(fence)
                            }
                        }
                    }

                    when {
                        geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER -> {
                            // Enter is reported only when at least one saved region matched, but
                            // exit is reported even with an empty list.
                            if ( regionDetails.size > 0 ) {
                                LocationHelper.sendNotification(context)
                                LocationHelper.notifyRegionEntered(regionDetails)
                            }
                        }
                        geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT -> LocationHelper.notifyRegionExited(regionDetails)
                    }
                }
            } else {
                print("err $geofenceTransition")
            }
        }
    }

    private fun unMonitorAllRegions(onRemoveRegionsComplete: OnRemoveRegionsComplete) {
        // The saved list is emptied before removal starts, so it stays empty if the later add
        // fails.
        LocationHelper.saveRegions(emptyList(), activity)
        geofencingClient.removeGeofences(geofencePendingIntent)?.run {
            addOnSuccessListener { onUnmonitorSuccess(onRemoveRegionsComplete, it) }
            addOnFailureListener { onUnmonitorFailure(onRemoveRegionsComplete, it) }
        }
    }

    @SuppressLint("MissingPermission")
    fun addGeofences(regions: List<RegionDetails>) {
        val geofenceList = mutableListOf<Geofence>()

        // A region whose fence fails to build is skipped and the rest are still added.
        regions.forEach { region ->
            try {
                val latitude = region.latitude
                val longitude = region.longitude
                val radiusInMeters = region.radiusInMeters

                val geofence = Geofence.Builder()
                    .setRequestId(region.regionId)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT or Geofence.GEOFENCE_TRANSITION_DWELL)
                    .setCircularRegion(latitude, longitude, radiusInMeters)
                    .setLoiteringDelay(2 * 1000)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .build()
                geofenceList.add(geofence)

            } catch (e: Exception) {
                print(e)
            }
        }

        // A request can't be built without a fence; with none, nothing is left to monitor.
        if (geofenceList.isEmpty()) {
            return
        }
        val geofencingRequest = getGeofencingRequest(geofenceList)
        // On success the whole regions list passed in is saved, which is what the receiver later
        // matches against.
        geofencingClient.addGeofences(geofencingRequest, geofencePendingIntent)?.run {
            addOnSuccessListener { onGeofencesAdded(regions, this@GeofenceManager, it) }
            addOnFailureListener { onGeofenceAddFailure(it) }
        }
    }

    fun monitorRegions(regions: List<RegionDetails>) {
        // Stored in a field so the removal callback reads the list when it runs instead of
        // capturing it.
        monitoredRegions = regions
        unMonitorAllRegions(object : OnRemoveRegionsComplete {
            override fun onRemoveRegionsComplete() {
                addGeofences(monitoredRegions)
            }

        })
    }

    companion object{
        /**
         * Removal failure still continues to the add step, so new fences are registered even if
         * old ones could not be removed.
         */
        private fun onUnmonitorFailure(onRemoveRegionsComplete: OnRemoveRegionsComplete, e: Exception) {
            print(e.toString())
            onRemoveRegionsComplete.onRemoveRegionsComplete()
        }

        private fun onUnmonitorSuccess(onRemoveRegionsComplete: OnRemoveRegionsComplete, result: Void?) {
            onRemoveRegionsComplete.onRemoveRegionsComplete()
        }

        private fun onGeofencesAdded(regions: List<RegionDetails>, manager: GeofenceManager, result: Void?) {
            LocationHelper.saveRegions(regions, manager.activity)
        }

        private fun onGeofenceAddFailure(e: Exception) {
            print(e.toString())
        }
    }

    interface OnRemoveRegionsComplete {
        fun onRemoveRegionsComplete()
    }


}
