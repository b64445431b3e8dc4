package dk.velberel.nememployee.fragments.settings

import android.preference.PreferenceFragment

/**
 * Settings, terms of agreement. No code reads a preference of this screen, so it holds none.
 */
class TermsOfAgreementPreferenceFragment : PreferenceFragment()
