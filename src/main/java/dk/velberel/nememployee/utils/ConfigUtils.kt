/*
 * Works out which navigation entries and settings headers the employee sees, based on the
 * profile's feature access, and stores the results in the shared Config object. handleConfig runs
 * the steps in order: it builds the navigation id list, sets the beacon and geofence flags, then
 * builds the settings header map. The two list builders check access through
 * Profile.getInstance(), while the beacon and geofence flags come from the profile passed to
 * handleConfig. Each run overwrites Config.itemIds, Config.hasBeacons, Config.hasGeofence and
 * Config.headerBoolArray.
 */
package dk.velberel.nememployee.utils

import android.content.Context
import android.util.SparseBooleanArray

import dk.velberel.nememployee.R
import dk.velberel.nememployee.api.Config
import dk.velberel.nememployee.models.profile.Child
import dk.velberel.nememployee.models.profile.Profile

import java.util.ArrayList

class ConfigUtils
{
    // Each constant carries the config key for one feature; the access checks below pass the
    // constant to the profile, not the raw string.
    enum class CustomerFeatureType(val configKey: String)
    {
        CALENDAR("employee_has_calendar"),
        ABSENCE_ILNESS("employee_has_absence_illness"),
        ABSENCE_VACATION("employee_has_absence_vacation"),
        ABSENCE_OVERTIME("employee_has_absence_overtime"),
        ABSENCE_EDUCATION("emplpyee_has_absence_education"),
        ABSENCE_OTHER("employee_has_absence_other"),

        MY_INFORMATION("employee_has_my_information"),
        PROFILE_IMAGE("employee_has_create_profile_image"),

        CONTRACTS("employee_has_contract_signing"),
        AVALIABLE_VACANCIES("employee_has_available_vacancies"),
        MEDICAL_RESULTS_COVID19("employee_has_medical_results_covid19"),
        CHECKINOUT("employee_has_checkin_out"),
        WORK_HOUR_OVERVIEW("employee_has_work_hour_report")
    }

    companion object
    {
        fun handleConfig(profile: Profile, context: Context?)
        {
            val navIds: ArrayList<Int> = ArrayList()
            prepareItemList(navIds)

            // The check-in notification header follows these, so they are set first.
            setBeaconStatus(profile.childList)
            Config.hasGeofence = profile.shouldMonitorRegions()

            val settingsHeaders = SparseBooleanArray()
            prepareSettingsHeaderList(settingsHeaders)
        }

        // Builds the ordered list of navigation item ids the employee may see. Logout always comes
        // first, and each feature-gated entry follows in the order of the checks below, not the
        // enum order. For example, with access only to CONTRACTS and CHECKINOUT the result is
        // nav_logout, nav_contract_signing, nav_checkin_everywhere. Entries are appended to the
        // caller's list, so any items already in it stay in front.
        fun prepareItemList(itemIds: ArrayList<Int>)
        {
            itemIds.add(R.id.nav_logout)

            val hasInformation = Profile.getInstance().doesEmployeeHasAccessTo(CustomerFeatureType.MY_INFORMATION)

            if (hasInformation)
            {
                itemIds.add(R.id.nav_contact_info)
            }

            val hasOther = Profile.getInstance().doesEmployeeHasAccessTo(CustomerFeatureType.ABSENCE_OTHER)

            if (hasOther)
            {
                itemIds.add(R.id.nav_other_absences)
            }

            val hasEducation = Profile.getInstance().doesEmployeeHasAccessTo(CustomerFeatureType.ABSENCE_EDUCATION)

            if (hasEducation)
            {
                itemIds.add(R.id.nav_training)
            }

            val hasOvertime = Profile.getInstance().doesEmployeeHasAccessTo(CustomerFeatureType.ABSENCE_OVERTIME)

            if (hasOvertime)
            {
                itemIds.add(R.id.nav_overtime_reduction)
            }

            val hasContracts = Profile.getInstance().doesEmployeeHasAccessTo(CustomerFeatureType.CONTRACTS)

            if (hasContracts)
            {
                itemIds.add(R.id.nav_contract_signing)
            }

            val hasCheckInOut = Profile.getInstance().doesEmployeeHasAccessTo(CustomerFeatureType.CHECKINOUT)

            if (hasCheckInOut)
            {
                itemIds.add(R.id.nav_checkin_everywhere)
            }

            val hasWorkHourOverview = Profile.getInstance().doesEmployeeHasAccessTo(CustomerFeatureType.WORK_HOUR_OVERVIEW)

            if (hasWorkHourOverview)
            {
                itemIds.add(R.id.nav_work_hour_overview)
            }

            val hasMedicalResults = Profile.getInstance().doesEmployeeHasAccessTo(CustomerFeatureType.MEDICAL_RESULTS_COVID19)

            if (hasMedicalResults)
            {
                itemIds.add(R.id.nav_medical_result)
            }

            // Publishes the finished list to Config.itemIds in the form
            // GeneralUtils.convertIntegers returns.
            Config.itemIds = GeneralUtils.convertIntegers(itemIds)
        }

        // Maps each settings header id to whether it is shown. Only the general header is fixed to
        // true. The picture header follows PROFILE_IMAGE access, and the check-in notification
        // header follows whatever flag values Config holds at call time. The map instance itself
        // is stored in Config.headerBoolArray.
        fun prepareSettingsHeaderList(settingsHeaders: SparseBooleanArray)
        {
            //always show
            settingsHeaders.put(R.id.pref_header_general, true)
            settingsHeaders.put(R.id.pref_header_profile, false)
            settingsHeaders.put(R.id.pref_header_contact, false)
            settingsHeaders.put(R.id.pref_header_security, false)
            settingsHeaders.put(R.id.pref_header_notifications, false)

            settingsHeaders.put(R.id.pref_header_checkin_pincode, false)
            settingsHeaders.put(R.id.pref_header_picture, Profile.getInstance().doesEmployeeHasAccessTo(CustomerFeatureType.PROFILE_IMAGE))
            settingsHeaders.put(R.id.pref_header_hotline, false)
            settingsHeaders.put(R.id.pref_header_about, false)

            settingsHeaders.put(R.id.pref_header_policy, false)

            // Either flag alone is enough: geofence true with beacons false still shows the
            // header, and only both false hide it.
            if (Config.hasGeofence || Config.hasBeacons)
            {
                settingsHeaders.put(R.id.pref_header_checkin_notification, true)
            }
            else
            {
                settingsHeaders.put(R.id.pref_header_checkin_notification, false)
            }

            Config.headerBoolArray = settingsHeaders
        }

        // Sets Config.hasBeacons to true when at least one child's institution lists any beacon,
        // and an empty child list leaves it false. For example, institutions with 0, 2 and 0
        // beacons give true.
        fun setBeaconStatus(children: List<Child>)
        {
            //Check for beacons to display inside the navigation
            var hasBeacons = false

            for (child in children)
            {
                val institution = child.institution

                if (institution.beacons.size != 0)
                {
                    hasBeacons = true
                }
            }

            Config.hasBeacons = hasBeacons
        }
    }
}
