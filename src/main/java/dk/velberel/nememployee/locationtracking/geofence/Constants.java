package dk.velberel.nememployee.locationtracking.geofence;

public class Constants {

    public static class SharedPrefs {
        /** Preferences file, and key in it, of the monitored regions as JSON. */
        public static final String GEOFENCES = "geofences";
    }
}
