package dk.velberel.nememployee.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.MimeTypeMap;

import dk.velberel.nememployee.BuildConfig;
import dk.velberel.nememployee.utils.NBToolbox.StringUtil;

import java.util.List;

public class GeneralUtils {

    /**
     * The installed version name, or the build's when the package gives none.
     */
    public static String getAppVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName != null ? versionName : BuildConfig.VERSION_NAME;
        } catch (PackageManager.NameNotFoundException e) {
            return BuildConfig.VERSION_NAME;
        }
    }

    /** The initials of a name (StringUtil's rule). */
    public static String getInitials(String name) {
        return StringUtil.getInitials(name);
    }

    public static int[] convertIntegers(List<Integer> integers) {
        int[] ret = new int[integers.size()];

        for (int i = 0; i < ret.length; i++) {
            ret[i] = integers.get(i);
        }

        return ret;
    }

    /**
     * The MIME type of the file's extension, or the wildcard type when it has none or is unknown.
     */
    public static String getMimeType(String path, String fileName) {
        int dot = fileName.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase());
        return type != null ? type : "*/*";
    }

    /** Whether a file with this extension (with or without its dot) is a picture. */
    public static boolean isFileAnImage(String extension) {
        String plain = extension == null ? "" : extension.replace(".", "").toLowerCase();
        return plain.equals("jpg") || plain.equals("jpeg") || plain.equals("png") || plain.equals("gif");
    }
}
