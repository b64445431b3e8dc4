package dk.velberel.nememployee.api;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;

/**
 * Gives access to the app's network image loader, which VolleySingleton owns.
 */
public class NetworkManager {

    private static NetworkManager mInstance = null;

    public static NetworkManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkManager();
        }
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return VolleySingleton.getInstance().getImageLoader();
    }
}
