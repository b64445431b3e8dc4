package dk.velberel.nememployee.utils;

public class AppCacheUtils {

    /**
     * Told when the app's data for the signed-in user has finished loading.
     */
    public interface OnLoadListener {
        void doneLoading(boolean success);
    }
}
