package dk.velberel.nememployee.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    /**
     * Wraps context so its resources use locale. A null locale, or the one already in use, leaves
     * the configuration as it is.
     */
    public static ContextWrapper wrap(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();

        if (locale != null && !locale.equals(ConfigurationCompat.getLocales(configuration).get(0))) {
            Configuration localized = new Configuration(configuration);
            localized.setLocale(locale);
            context = context.createConfigurationContext(localized);
        }

        return new MyContextWrapper(context);
    }
}
