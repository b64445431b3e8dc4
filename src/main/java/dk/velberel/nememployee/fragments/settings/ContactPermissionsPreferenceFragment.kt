package dk.velberel.nememployee.fragments.settings

import android.preference.PreferenceFragment

/**
 * Settings, contact permissions. No code reads a preference of this screen, so it holds none.
 */
class ContactPermissionsPreferenceFragment : PreferenceFragment()
