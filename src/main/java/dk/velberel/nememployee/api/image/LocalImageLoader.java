/*
 * Acts as a read-only image cache that decodes local files on lookup and stores nothing; putBitmap
 * discards what it is given.
 */
package dk.velberel.nememployee.api.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;

public class LocalImageLoader implements ImageLoader.ImageCache {
    @Override
    public Bitmap getBitmap(String url) {
        if (url.contains("file://")) {
            url = url.substring(url.indexOf("file://") + 7);
            return BitmapFactory.decodeFile(url);
        }
        return null;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {

    }

}
