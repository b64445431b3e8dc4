/*
 * Reports one picked date, or the dates a pager page has loaded.
 */
package dk.velberel.nememployee.calendar.interfaces;

import java.util.Date;
import java.util.List;

public interface DateSelectedListener
{
    void dateSelected(Date date);
    void datesLoaded(List<Date> dates);
}
