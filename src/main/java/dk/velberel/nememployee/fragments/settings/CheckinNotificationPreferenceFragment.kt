/*
 * Builds the check-in notification settings screen in code instead of from preference XML. It
 * filters the profile's institutions, turns each kept one into a RegionMetaModel and returns a
 * plain RecyclerView whose adapter shows them.
 */
package dk.velberel.nememployee.fragments.settings

import android.os.Bundle
import android.preference.PreferenceFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.velberel.nememployee.fragments.settings.Adapters.CheckinNotificationLocationRecycleAdapter
import dk.velberel.nememployee.fragments.settings.Models.RegionMetaModel
import dk.velberel.nememployee.models.profile.Profile
import dk.velberel.nememployee.utils.RegionMonitoring.LocationHelper
import dk.velberel.nememployee.utils.RegionMonitoring.RegionDetails

/**
 * Settings, check-in notifications: the institutions whose region (a usable position, or
 * beacons) can remind about checking in. Tapping one asks for the location permission.
 */
class CheckinNotificationPreferenceFragment : PreferenceFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val regions = ArrayList<RegionMetaModel>()
        // orEmpty treats a null institution list as empty, so the screen shows no rows instead of
        // crashing.
        for (institution in Profile.getInstance().institutions.orEmpty()) {
            // The region is built only for the test below; its id is the institution id as text.
            val region = RegionDetails(institution.institutionId.toString(), institution.latitude, institution.longitude, 100.0F)
            // An institution is kept when its position passes LocationHelper's test or it has at
            // least one beacon, so beacon-only sites still appear.
            if (LocationHelper.isRegionUseable(region) || !institution.beacons.isNullOrEmpty()) {
                regions.add(RegionMetaModel(institution.institutionId, institution.institutionName))
            }
        }
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = CheckinNotificationLocationRecycleAdapter(regions)
        return list
    }
}
