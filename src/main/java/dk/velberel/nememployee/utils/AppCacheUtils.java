/*
 * Keeps one process-wide instance holding three flags that screens set. getInstance creates that
 * instance lazily on the first call.
 */
package dk.velberel.nememployee.utils;

import android.content.Context;

public class AppCacheUtils {

    private static AppCacheUtils instance;

    /**
     * Each flag is false until its setter runs.
     */
    private boolean illnessAbsense;
    private boolean vacationAbsense;
    private boolean futureDailyMessages;

    /**
     * Told when the app's data for the signed-in user has finished loading.
     */
    public interface OnLoadListener {
        void doneLoading(boolean success);
    }

    /**
     * The one cache of the app's process.
     */
    public static synchronized AppCacheUtils getInstance(Context context) {
        // Because getInstance is synchronized, two threads making the first call at once still
        // share one instance.
        if (instance == null) {
            instance = new AppCacheUtils();
        }
        return instance;
    }

    public void setIllnessAbsense(boolean illnessAbsense) {
        this.illnessAbsense = illnessAbsense;
    }

    public void setVacationAbsense(boolean vacationAbsense) {
        this.vacationAbsense = vacationAbsense;
    }

    public void setFutureDailyMessages(boolean futureDailyMessages) {
        this.futureDailyMessages = futureDailyMessages;
    }
}
