/*
 * Sets up process-wide state when the app starts. It stores itself as a static instance for code
 * without a Context, and creates the "default" notification channel on Android O and later.
 * Lifecycle callbacks count resumed activities so isActivityVisible can tell whether the app is on
 * screen. It also records, per region key, the latest time a location was entered, left or
 * notified about. All of it is static, so it lasts only as long as the process.
 */
package dk.velberel.nememployee.api;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import dk.velberel.nememployee.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's Application. Holds the app locale, tracks whether an activity is in the foreground,
 * and keeps the times of beacon and geofence enters, exits and notifications, keyed by region.
 */
public class ApplicationContext extends Application {

    private static ApplicationContext instance;
    /**
     * Goes up on each resume and down on each pause. Android pauses the old activity before
     * resuming the next, so the count can be 0 for a moment while the user moves between two
     * activities.
     */
    private static int resumedActivities = 0;

    private static final Map<String, Long> locationEnterTimes = new HashMap<>();
    private static final Map<String, Long> locationExitTimes = new HashMap<>();
    private static final Map<String, Long> locationNotificationTimes = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity, service or receiver is created, so getInstance and
        // getAppContext work from those. Calling getAppContext before this line throws
        // NullPointerException.
        instance = this;

        // Local notifications (region reminders, downloads) post on "default"; the messaging
        // service creates its own "firebase" channel before it posts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    "default", getString(R.string.notification_channel_default), NotificationManager.IMPORTANCE_DEFAULT));
        }

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivities++;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumedActivities--;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static ApplicationContext getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public Locale getLocale() {
        return Config.locale;
    }

    /**
     * True while one of the app's activities is resumed.
     */
    public static boolean isActivityVisible() {
        return resumedActivities > 0;
    }

    /**
     * Keeps only the latest time per key: a second enter for the same key overwrites the first.
     * The static synchronized lock keeps concurrent callers from changing these HashMaps at once.
     */
    public static synchronized void addLocationTime(boolean entered, String key) {
        if (entered) {
            locationEnterTimes.put(key, System.currentTimeMillis());
        } else {
            locationExitTimes.put(key, System.currentTimeMillis());
        }
    }

    public static synchronized void addLocationNotification(String key) {
        locationNotificationTimes.put(key, System.currentTimeMillis());
    }
}
