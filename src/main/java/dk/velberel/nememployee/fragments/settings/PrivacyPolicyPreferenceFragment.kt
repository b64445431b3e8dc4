package dk.velberel.nememployee.fragments.settings

import android.preference.PreferenceFragment

/**
 * Settings, privacy policy. No code reads a preference of this screen, so it holds none.
 */
class PrivacyPolicyPreferenceFragment : PreferenceFragment()
