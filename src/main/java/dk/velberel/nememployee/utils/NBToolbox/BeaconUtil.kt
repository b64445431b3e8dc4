/*
 * Requests location permissions, then binds to the application-wide AltBeacon BeaconManager and
 * monitors the beacons of every child's institution. On Q and above, background location is
 * included when the manifest declares it, and a disclaimer is shown first if it is not yet
 * granted. Once all permissions are granted, setupBecons adds a parser and binds. The connect
 * callback then builds regions from Profile, fills beaconMap (child id to regions) and
 * beaconStatus (region key to inside), registers a MonitorNotifier and starts monitoring. Monitor
 * events reach the caller through OnBeaconActivity, and unbind undoes the registration and the
 * binding.
 */
package dk.velberel.nememployee.utils.NBToolbox

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.RemoteException
import android.preference.PreferenceManager
import android.provider.Settings

import androidx.appcompat.app.AlertDialog

import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import dk.velberel.nememployee.Interfaces.OnBackgroundLocationProminentDisclaimerUserAction
import dk.velberel.nememployee.R
import dk.velberel.nememployee.api.ApplicationContext
import dk.velberel.nememployee.models.profile.BeaconModel
import dk.velberel.nememployee.models.profile.Profile
import dk.velberel.nememployee.utils.Alert.AlertManager
import dk.velberel.nememployee.utils.Permission.PermissionManager
import dk.velberel.nememployee.utils.ViewUtils

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import org.altbeacon.beacon.BeaconConsumer
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.Identifier
import org.altbeacon.beacon.MonitorNotifier
import org.altbeacon.beacon.Region

/**
 * Beacon related functions
 */
class BeaconUtil(context: Context, activity: Activity, onBeaconActivity: OnBeaconActivity) : BeaconConsumer {
    /**
     * Created in setupBecons before bind, so it exists by the time didExitRegion uses it.
     */
    private var beaconCoolDownPeriod: Handler? = null
    /**
     * Reads the maps when it runs, not when it is posted, so it reports the state at that moment.
     */
    private val beaconCoolDownPeriodRunnable = Runnable { callback.updateCheckinItems(beaconMap, beaconStatus) }
    /**
     * 60 * 5 = 300 seconds, posted as 300 * 1000 = 300000 ms after each region exit.
     */
    private val coolDownPeriodInSeconds = 60 * 5L
    private var callback: OnBeaconActivity
    /**
     * 15 minutes converted to 900000 ms, the least gap between two entry notifications for one
     * region.
     */
    private val maxTimeBetweenBeaconNotifications: Long = TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES)
    private var beaconMap = mutableMapOf<Int, ArrayList<Region>>()
    private var beaconStatus = mutableMapOf<String, Boolean>()
    /**
     * A per-application singleton, so parsers and notifiers added here stay on the shared manager
     * until they are removed.
     */
    private var beaconManager: BeaconManager = BeaconManager.getInstanceForApplication(activity)
    /**
     * The callbacks this object gave the application-wide manager; taken back on unbind and
     * before a new connection registers its own.
     */
    private var monitorNotifier: MonitorNotifier? = null
    private var context: Context
    private val activity: Activity

    init {
        this.context = context
        this.activity = activity
        this.callback = onBeaconActivity
        // Region states are not restored from an earlier process, so every state comes from fresh
        // detection.
        beaconManager.setRegionStatePersistenceEnabled(false)
    }

    /**
     * Determine if a notification is allowed to be sent.
     * Allow notification if no previous notification exists, or if it is between 12 and 18
     * and the previous notification was on another day.
     */
    private fun beaconNotificationAfternoonCheck(region: Region): Boolean {
        // retrieve the latest timestamp
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The key is the same one that beaconNotificationCooldown and
        // beaconNotificationMorningCheck use, so all three share one stored time per region, and 0
        // means no stored time.
        val lastTimestamp = prefs.getLong(beaconStatusKeyBuilder(region), 0)
        val newTimestamp = Date(System.currentTimeMillis())

        // allow notification if no previous notification exists
        if (lastTimestamp == 0L) {
            prefs.edit()
                .putLong(beaconStatusKeyBuilder(region), newTimestamp.time)
                .apply()
            return true
        }

        val date = Date(lastTimestamp)
        val cal = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal.time = newTimestamp
        cal2.time = date

        // The stored time moves to now even when the check fails. With a stored time of 09:00 on
        // the 4th, a call at 13:00 on the 5th passes, while a later call at 14:00 on the 5th
        // fails.
        prefs.edit()
            .putLong(beaconStatusKeyBuilder(region), newTimestamp.time)
            .apply()

        if (cal.get(Calendar.HOUR_OF_DAY) >= 12 &&
            cal.get(Calendar.HOUR_OF_DAY) <= 18 &&
            cal.get(Calendar.DAY_OF_MONTH) != cal2.get(Calendar.DAY_OF_MONTH)
        ) {
            return true
        }
        return false
    }

    /**
     * Determine if a notification is allowed to be sent.
     * Allow notification if previous notification time is breached.
     * This is currently set so a notification can only be sent every 15th minute.
     */
    private fun beaconNotificationCooldown(region: Region): Boolean {
        // retrieve the latest timestamp
        val prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
        // Reads the same preference key as the morning and afternoon checks.
        val lastTimestamp = prefs.getLong(beaconStatusKeyBuilder(region), 0)
        val newTimestamp = Date(System.currentTimeMillis())

        // allow notification if no previous notification exists
        if (lastTimestamp == 0L) {
            prefs.edit()
                .putLong(beaconStatusKeyBuilder(region), newTimestamp.time)
                .apply()
            return true
        }

        val lastTime = Date(lastTimestamp)
        val difference = newTimestamp.time - lastTime.time

        // Only a successful check moves the stored time. With the last notification at 10:00, a
        // call at 10:10 (600000 ms) fails and leaves 10:00 stored, and a call at 10:15 (900000 ms)
        // passes and stores 10:15.
        if (difference >= maxTimeBetweenBeaconNotifications) {
            prefs.edit()
                .putLong(beaconStatusKeyBuilder(region), newTimestamp.time)
                .apply()
            return true
        }
        return false
    }

    /**
     * Determine if a notification is allowed to be sent.
     * Allow notification if no previous notification exists, or if it is between 7 and 12
     * and the previous notification was on another day.
     */
    private fun beaconNotificationMorningCheck(region: Region): Boolean {
        // retrieve the latest timestamp
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val lastTimestamp = prefs.getLong(beaconStatusKeyBuilder(region), 0)
        val newTimestamp = Date(System.currentTimeMillis())

        // allow notification if no previous notification exists
        if (lastTimestamp == 0L) {
            prefs.edit()
                .putLong(beaconStatusKeyBuilder(region), newTimestamp.time)
                .apply()
            return true
        }

        val date = Date(lastTimestamp)
        val cal = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal.time = newTimestamp
        cal2.time = date

        // As in the afternoon check, the stored time is overwritten before the hour and day test,
        // whatever its result.
        prefs.edit()
            .putLong(beaconStatusKeyBuilder(region), newTimestamp.time)
            .apply()

        if (cal.get(Calendar.HOUR_OF_DAY) >= 7 &&
            cal.get(Calendar.HOUR_OF_DAY) <= 12 &&
            cal.get(Calendar.DAY_OF_MONTH) != cal2.get(Calendar.DAY_OF_MONTH)
        ) {
            return true
        }
        return false
    }

    /**
     * The confirm button opens this app's settings screen, and the cancel button only dismisses
     * the dialog.
     */
    private fun buildPermissionDeniedDialog() {
        val title = context.getString(R.string.permission_disabled_alert_title)
        val content = context.getString(R.string.permission_disabled_alert_content)
        val okCaption = context.getString(R.string.permission_disabled_alert_confirm)
        val cancelCaption = context.getString(R.string.permission_disabled_alert_cancel)

        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(okCaption) { dialogInterface, which -> openAppDetailsSettings(this, dialogInterface, which) }
            .setNegativeButton(cancelCaption) { dialogInterface, which -> dismissDialog(dialogInterface, which) }
        builder.show()
    }

    /**
     * Beacons are set up only if every requested permission is granted; any denial shows the
     * settings dialog. When a rationale is due, the request simply continues without showing one.
     */
    private fun handlePermissions(permissions: List<String>) {
        Dexter.withContext(context)
            .withPermissions(permissions)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        setupBecons(context)
                    } else {
                        buildPermissionDeniedDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            })
            .onSameThread()
            .check()
    }

    /**
     * The no-argument Handler attaches to the calling thread's looper. bind leads the manager to
     * call onBeaconServiceConnect once its service connects.
     */
    private fun setupBecons(context: Context) {
        beaconCoolDownPeriod = Handler()
        try {
            beaconManager.beaconParsers.add(
                BeaconParser()
                    .setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24")
            )
            beaconManager.bind(this)
        } catch (e: Exception) {
        }
    }


    fun beginBeaconMonitoring() {
        var permissions = ArrayList<String>()
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        // Below Q, or when the manifest lacks background location, only fine location is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            PermissionManager.doesPermissionExistInManifest(context, listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
        ) {
            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            // If background location is already granted, the disclaimer is skipped; otherwise the
            // request runs only after the user accepts it.
            if (ViewUtils.hasPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                handlePermissions(permissions)
            } else {
                AlertManager.showProminentDisclaimerForBackgroundLocation(context, object : OnBackgroundLocationProminentDisclaimerUserAction {
                    override fun disclaimerAccepted() {
                        handlePermissions(permissions)
                    }

                    override fun disclaimerRejected() {
                    }
                })
            }
        } else {
            handlePermissions(permissions)
        }
    }

    fun getBeaconMap(): Map<Int, ArrayList<Region>> {
        return beaconMap ?: mapOf()
    }


    /**
     * Children whose institution has no beacons get no beaconMap entry. A child with beacons gets
     * a fresh list, replacing one left by an earlier connection.
     */
    override fun onBeaconServiceConnect() {
        val profile = Profile.getInstance()
        // Kept as a set, so regions that compare equal, such as one beacon listed for two
        // children, are monitored once.
        val beaconList: MutableSet<Region> = HashSet()


        for (child in profile.childList) {
            val currentBeacons: List<BeaconModel>? = child.institution.beacons
            if (currentBeacons == null || currentBeacons.size <= 0) continue
            beaconMap[child.id] = ArrayList<Region>()
            for (bec in currentBeacons) {
                val beaconRegion = Region(
                    bec.Name,
                    Identifier.parse(bec.Uuid.toString()),
                    Identifier.parse(bec.Major.toString()),
                    Identifier.parse(bec.Minor.toString())
                )

                //load the name and uuid's for the regions we want to monitor
                beaconList.add(beaconRegion)
                val regions = beaconMap[child.id]!!
                regions.add(beaconRegion)

                // every region starts as not detected
                beaconStatus[beaconStatusKeyBuilder(beaconRegion)] = false
            }
        }

        // register the monitor callbacks, in place of those of an earlier connection
        monitorNotifier?.let { beaconManager.removeMonitorNotifier(it) }
        beaconManager.addMonitorNotifier(object : MonitorNotifier {
            // The entry time is always recorded. A notification is sent only while no activity is
            // visible and the 15-minute cooldown for that region allows it.
            override fun didEnterRegion(region: Region) {
                ApplicationContext.addLocationTime(true, beaconStatusKeyBuilder(region))
                if (!ApplicationContext.isActivityVisible()) {
                    val date = Date(System.currentTimeMillis())
                    val cal = Calendar.getInstance()
                    cal.time = date
                    if (beaconNotificationCooldown(region)) {
                        ApplicationContext.addLocationNotification(beaconStatusKeyBuilder(region))
                        callback.sendNotification()
                    }
                }
            }

            override fun didExitRegion(region: Region) {
                ApplicationContext.addLocationTime(false, beaconStatusKeyBuilder(region))
                // Each exit posts its own delayed update, so several exits within five minutes
                // lead to several updateCheckinItems calls.
                beaconCoolDownPeriod!!.postDelayed(beaconCoolDownPeriodRunnable, coolDownPeriodInSeconds * 1000)
            }

            override fun didDetermineStateForRegion(state: Int, region: Region) {
                // Any state other than INSIDE is stored as false. Only INSIDE triggers an
                // immediate update; leaving is reported through the delayed runnable posted in
                // didExitRegion.
                beaconStatus[beaconStatusKeyBuilder(region)] = state == MonitorNotifier.INSIDE
                if (state == MonitorNotifier.INSIDE) {
                    callback.updateCheckinItems(beaconMap, beaconStatus)
                }
            }
        }.also { monitorNotifier = it })


        //apply monitor for each beacon to the beacon manager
        try {
            // The try wraps the whole loop, so a RemoteException stops monitoring for the regions
            // still left in the set.
            for (region in beaconList) {
                beaconManager.startMonitoringBeaconsInRegion(region)
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

        runBeaconSim()
    }

    private fun runBeaconSim() {
    }



    /**
     * Simple method to convert a region to a key.
     * Used to map the detected beacons.
     */
    fun beaconStatusKeyBuilder(region: Region): String {
        val sb = StringBuilder()
        sb.append(region.uniqueId)
        sb.append("_")
        sb.append(region.id1)
        sb.append("_")
        sb.append(region.id2)
        sb.append("_")
        sb.append(region.id3)
        return sb.toString()
    }


    /**
     * These three BeaconConsumer methods route the service binding through the activity given at
     * construction, so the binding belongs to that activity.
     */
    override fun getApplicationContext(): Context? {
        return activity.applicationContext
    }

    override fun unbindService(connection: ServiceConnection) {
        activity.unbindService(connection)
    }

    override fun bindService(intent: Intent?, connection: ServiceConnection, mode: Int): Boolean {
        return activity.bindService(intent, connection, mode)
    }

    /**
     * Removes the notifier registered in onBeaconServiceConnect before releasing this consumer
     * from the shared manager.
     */
    fun unbind() {
        if (beaconManager != null) {
            monitorNotifier?.let { beaconManager.removeMonitorNotifier(it) }
            beaconManager.unbind(this)
        }
    }

    companion object {
        /** The permission dialog's cancel (also ActionClickListener kind 8). */
        @JvmStatic
        fun dismissDialog(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
        }

        /** The permission dialog's confirm (also IndexedClickListener kind 2). */
        @JvmStatic
        fun openAppDetailsSettings(util: BeaconUtil, dialogInterface: DialogInterface?, which: Int) = util.openAppDetailsSettings()
    }

    /**
     * updateCheckinItems receives this object's own maps, typed read-only, which keep changing as
     * monitoring continues.
     */
    interface OnBeaconActivity {
        fun sendNotification()
        fun updateCheckinItems(beaconMap: Map<Int, ArrayList<Region>>, beaconStatus: Map<String, Boolean>)
    }

    /**
     * Opens the system details screen for this app's package, where location permission can be
     * granted by hand.
     */
    private fun openAppDetailsSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri: Uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        context.startActivity(intent)
    }
}
