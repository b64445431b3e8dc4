package dk.velberel.nememployee.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import dk.velberel.nememployee.BuildConfig;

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

    public static int[] convertIntegers(List<Integer> integers) {
        int[] ret = new int[integers.size()];

        for (int i = 0; i < ret.length; i++) {
            ret[i] = integers.get(i);
        }

        return ret;
    }
}
