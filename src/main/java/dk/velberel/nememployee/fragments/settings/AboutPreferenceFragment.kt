package dk.velberel.nememployee.fragments.settings

import android.preference.PreferenceFragment

/**
 * Settings, about the app. No code reads a preference of this screen, so it holds none.
 */
class AboutPreferenceFragment : PreferenceFragment()
