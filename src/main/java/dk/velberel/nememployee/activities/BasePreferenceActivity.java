/*
 * Empty base for preference screens that adds nothing to PreferenceActivity.
 */
package dk.velberel.nememployee.activities;

import android.preference.PreferenceActivity;

public class BasePreferenceActivity extends PreferenceActivity {
}
