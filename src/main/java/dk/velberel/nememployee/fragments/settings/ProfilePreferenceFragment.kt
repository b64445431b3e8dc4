package dk.velberel.nememployee.fragments.settings

import android.os.Bundle
import android.preference.PreferenceFragment
import dk.velberel.nememployee.R

/**
 * Settings, profile: the phone number and mail address that SettingsActivity keeps from the
 * server under "pref_profile_phone" and "pref_profile_email".
 */
class ProfilePreferenceFragment : PreferenceFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.pref_profile)
    }

    override fun onResume() {
        super.onResume()
        for (key in arrayOf("pref_profile_phone", "pref_profile_email")) {
            findPreference(key).summary = preferenceManager.sharedPreferences.getString(key, null)
        }
    }
}
