package dk.velberel.nememployee.utils.NBToolbox;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date arithmetic and formatting.
 */
public class DateUtil {

    /**
     * A span of time in whole hours and the minutes left over.
     */
    public static class TimeDifference {
        public int hours;
        public int minutes;
    }

    /**
     * The time from start to end, e.g. 08:00 to 16:30 gives 8 hours and 30 minutes.
     */
    public static TimeDifference difference(Date start, Date end) {
        long minutes = (end.getTime() - start.getTime()) / 60000;
        TimeDifference difference = new TimeDifference();
        difference.hours = (int) (minutes / 60);
        difference.minutes = (int) (minutes % 60);
        return difference;
    }

    /** The day as the API writes it, yyyy-MM-dd. */
    public static String dayString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static Date addDays(int days, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static Date addWeeks(int weeks, Date date) {
        return addDays(7 * weeks, date);
    }

    public static String datePickerDateString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Midnight of the day; month counts from 0, as DatePicker gives it. */
    public static Calendar getSetCalendar(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        return calendar;
    }

    public static String getFormattedDateStringFromCalendar(String pattern, Locale locale, Calendar calendar) {
        return new SimpleDateFormat(pattern, locale).format(calendar.getTime());
    }

    /** In a java.text.DateFormat style (such as MEDIUM) of the locale. */
    public static String getDeviceLocaleFormattedDateString(int dateFormatStyle, Locale locale, Calendar calendar) {
        return DateFormat.getDateInstance(dateFormatStyle, locale).format(calendar.getTime());
    }
}
