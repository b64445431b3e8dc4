/*
 * Formats a Date by pattern in the default locale and time zone.
 */
package dk.velberel.nememployee.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {

    public static String getDateAsString(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
