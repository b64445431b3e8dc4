package dk.velberel.nememployee.fragments.settings

import android.preference.PreferenceFragment

/**
 * Settings, check-in PIN code. No code reads a preference of this screen, so it holds none.
 */
class CheckinPinCodePreferenceFragment : PreferenceFragment()
