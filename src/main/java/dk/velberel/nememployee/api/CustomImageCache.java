/*
 * Keeps decoded bitmaps in two layers. getBitmap tries the memory LRU, then a file in the images
 * directory, and copies a disk hit into memory. putBitmap writes to both and then trims the
 * directory. Each file name joins a hash of the image URL and a hash of the full key, so removeUrl
 * deletes every size of one URL by name prefix without opening any file.
 */
package dk.velberel.nememployee.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Bitmap cache for the image loader: an LRU in memory, limited by bitmap bytes, in front of a
 * directory in the app's cache dir, limited by file bytes (oldest files go first).
 *
 * Keys are the image loader's cache keys ("#W<w>#H<h>#S<scale type>" followed by the URL), so one
 * URL can have several entries; removeUrl drops all of them.
 */
public class CustomImageCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> memoryCache;
    private final File diskDir;
    private final long diskBytes;

    public CustomImageCache(int memoryBytes, int diskBytes) {
        // sizeOf returns bytes, so memoryBytes is a byte budget, not an entry count. A single
        // bitmap larger than the budget is evicted as soon as it is put.
        this.memoryCache = new LruCache<String, Bitmap>(memoryBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        this.diskBytes = diskBytes;
        this.diskDir = new File(ApplicationContext.getAppContext().getCacheDir(), "images");
    }

    @Override
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = memoryCache.get(key);

        if (bitmap == null) {
            File file = fileFor(key);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    // Touching the file marks it as recently used, so trimDisk, which deletes the
                    // oldest modification times first, keeps images that are still read.
                    file.setLastModified(System.currentTimeMillis());
                    memoryCache.put(key, bitmap);
                }
            }
        }

        return bitmap;
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        memoryCache.put(key, bitmap);
        writeToDisk(key, bitmap);
    }

    /**
     * Removes every cached size of the image at url, from memory and from disk.
     */
    public void removeUrl(String url) {
        if (url == null) {
            return;
        }

        // snapshot returns a copy, so removing entries inside the loop does not disturb the
        // iteration.
        for (String key : memoryCache.snapshot().keySet()) {
            if (urlOf(key).equals(url)) {
                memoryCache.remove(key);
            }
        }

        File[] files = diskDir.listFiles();
        if (files != null) {
            String prefix = hash(url) + "_";
            for (File file : files) {
                if (file.getName().startsWith(prefix)) {
                    file.delete();
                }
            }
        }
    }

    private void writeToDisk(String key, Bitmap bitmap) {
        if (!diskDir.isDirectory() && !diskDir.mkdirs()) {
            return;
        }

        // PNG keeps transparency; opaque bitmaps go to the smaller JPEG. The quality of 90 affects
        // JPEG only, because PNG is lossless.
        Bitmap.CompressFormat format = bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(fileFor(key))) {
            bitmap.compress(format, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Trimming after the write counts the new file too. Being the newest, it is the last one
        // deleted.
        trimDisk();
    }

    private void trimDisk() {
        File[] files = diskDir.listFiles();
        if (files == null) {
            return;
        }

        long total = 0;
        for (File file : files) {
            total += file.length();
        }

        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });

        // Deletes oldest first until the total fits. With a limit of 100 and files of 40, 50 and
        // 30 bytes, oldest first, the total of 120 drops to 80 after the first delete and the loop
        // stops. A failed delete leaves the total as it is and moves on.
        for (int i = 0; i < files.length && total > diskBytes; i++) {
            long length = files[i].length();
            if (files[i].delete()) {
                total -= length;
            }
        }
    }

    private File fileFor(String key) {
        return new File(diskDir, hash(urlOf(key)) + "_" + hash(key));
    }

    private static String urlOf(String key) {
        // Strips the loader's size prefix: "#W200#H0#S3img/1.png" gives "img/1.png". A key without
        // the prefix comes back unchanged, and -? allows negative sizes.
        return key.replaceFirst("^#W-?\\d+#H-?\\d+#S\\d+", "");
    }

    private static String hash(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Used only if MD5 is unavailable: the hex of hashCode, which is shorter but still the
            // same for the same text.
            return Integer.toHexString(value.hashCode());
        }
    }
}
