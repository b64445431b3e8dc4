package dk.velberel.nememployee.fragments.settings

import android.preference.PreferenceFragment

/**
 * Settings, security. No code reads a preference of this screen, so it holds none.
 */
class SecurityPreferenceFragment : PreferenceFragment()
