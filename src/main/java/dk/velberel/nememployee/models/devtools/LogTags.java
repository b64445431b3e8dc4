/*
 * Constant tag strings for log output from the launcher, main activity, geofencing and absence
 * fragments.
 */
package dk.velberel.nememployee.models.devtools;

public class LogTags {
    public static final String LAUNCHER_TAG = "launcher_activity";
    public static final String MAIN_ACTIVITY_TAG = "main_activity";
    public static final String GEOFENCING_TAG = "geofencing";
    public static final String ABSENCE_FRAGMENTS = "absence_fragment";
}
