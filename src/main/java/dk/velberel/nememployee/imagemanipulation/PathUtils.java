package dk.velberel.nememployee.imagemanipulation;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import dk.velberel.nememployee.api.ApplicationContext;
import dk.velberel.nememployee.models.enums.DownloadDirectoryType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the app keeps the files it downloads, and the parts of turning a picked Uri into a path.
 */
public class PathUtils {

    /**
     * The path of a file the Uri names: a file Uri's own path, else a copy of the content in the
     * app's cache. Null when the content can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * The _data column of the Uri's row, or null.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (context == null || uri == null) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /**
     * A downloaded file of that name in the app's download folder.
     */
    public static File getDirectoryProcessedFile(String fileName) {
        return getDirectoryProcessedFile(fileName, ApplicationContext.getAppContext(), DownloadDirectoryType.Download);
    }

    /**
     * A file of that name in the app's own folder of the type; no permission is needed for it.
     */
    public static File getDirectoryProcessedFile(String fileName, Context context, DownloadDirectoryType type) {
        String kind;
        switch (type) {
            case Images:
                kind = Environment.DIRECTORY_PICTURES;
                break;
            case Audio:
                kind = Environment.DIRECTORY_MUSIC;
                break;
            case Attachments:
                kind = Environment.DIRECTORY_DOCUMENTS;
                break;
            default:
                kind = Environment.DIRECTORY_DOWNLOADS;
                break;
        }
        File directory = context.getExternalFilesDir(kind);
        if (directory == null) {
            directory = new File(context.getFilesDir(), kind);
        }
        directory.mkdirs();
        return new File(directory, fileName);
    }
}
