package dk.velberel.nememployee.fragments.settings

import android.preference.PreferenceFragment

/**
 * Settings, general. No code reads a preference of this screen, so it holds none.
 */
class GeneralPreferenceFragment : PreferenceFragment()
