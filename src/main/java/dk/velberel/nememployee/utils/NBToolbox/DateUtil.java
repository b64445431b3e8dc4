package dk.velberel.nememployee.utils.NBToolbox;

import dk.velberel.nememployee.api.Config;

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

    /** "" for no date, as the calendar rows show a placeholder then. */
    public static String datePickerDateString(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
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

    public static boolean isSameDay(Date first, Date second) {
        return dayString(first).equals(dayString(second));
    }

    /** Whether the day lies from the day of from to the day of to, both included; times of day don't count. */
    public static boolean isDateInInterval(Date day, Date from, Date to) {
        String d = dayString(day);
        return d.compareTo(dayString(from)) >= 0 && d.compareTo(dayString(to)) <= 0;
    }

    /** The week of the year as the app's locale counts weeks. */
    public static String weekNumber(Date date) {
        Calendar calendar = Calendar.getInstance(Config.locale);
        calendar.setTime(date);
        return String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR));
    }
}
