package dk.velberel.nememployee.utils;

import dk.velberel.nememployee.api.Config;

import java.util.Locale;

public class LocaleUtils {

    /** The app's language (Config.locale), else the device's. */
    public static Locale getAppLocale() {
        return Config.locale != null ? Config.locale : Locale.getDefault();
    }
}
