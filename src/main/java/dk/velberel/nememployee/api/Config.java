package dk.velberel.nememployee.api;

import android.util.SparseBooleanArray;

import java.util.Locale;

/**
 * App-wide configuration. ConfigUtils fills the navigation items and settings headers from the
 * signed-in profile; the other values keep their defaults unless something sets them.
 */
public class Config {

    public static Locale locale = Locale.getDefault();

    public static String client_translation_key_contactbook = "contact_book_title";

    public static boolean hasNemId = false;

    public static boolean hasMealPlan = false;

    public static boolean hasGeofence = false;

    public static boolean hasBeacons = false;

    /**
     * Navigation item ids (R.id.nav_*) the profile grants.
     */
    public static int[] itemIds;

    /**
     * Settings header ids (R.id.pref_header_*) mapped to whether the header is shown.
     */
    public static SparseBooleanArray headerBoolArray;
}
