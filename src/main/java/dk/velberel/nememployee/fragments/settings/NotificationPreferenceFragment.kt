package dk.velberel.nememployee.fragments.settings

import android.os.Bundle
import android.preference.PreferenceFragment
import dk.velberel.nememployee.R

/**
 * Settings, notifications: the switch "pref_notification" that the push service reads.
 */
class NotificationPreferenceFragment : PreferenceFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.pref_notification)
    }
}
