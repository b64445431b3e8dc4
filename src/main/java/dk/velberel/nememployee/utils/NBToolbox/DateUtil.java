package dk.velberel.nememployee.utils.NBToolbox;

import java.util.Date;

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
}
