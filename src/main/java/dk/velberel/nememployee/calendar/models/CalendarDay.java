/*
 * One calendar day as Gson fills it from JSON: the Day date and that day's calendar items.
 */
package dk.velberel.nememployee.calendar.models;

import com.google.gson.annotations.SerializedName;

import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CalendarDay implements Serializable {

    @SerializedName("Day")
    public Date day;

    @SerializedName("CalendarItems")
    public List<BaseCalendarItem> calendarItems;
}
