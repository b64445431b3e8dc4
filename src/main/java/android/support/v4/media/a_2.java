package android.support.v4.media;

import com.android.volley.toolbox.NetworkImageView;

import dk.velberel.nememployee.api.VolleySingleton;

/**
 * Code that the decompiled files call in outlined form: loading a picture into an image view,
 * and two string joins.
 */
public class a_2 {

    public static void C(NetworkImageView view, String url) {
        view.setImageUrl(url, VolleySingleton.getInstance().getImageLoader());
    }

    public static String n(String first, String second) {
        return first + second;
    }

    public static StringBuilder t(String text) {
        return new StringBuilder(text);
    }
}
