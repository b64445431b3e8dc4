/*
 * Keeps one shared cache of calendar days fetched from the server, plus absence intervals and
 * month-view markers derived from them. Callers ask for a day or range with requestDay or
 * requestDayInterval and register a listener. If the range is already covered, that listener is
 * notified at once. Otherwise requestDays starts a fetch whose response fills dictDay, records
 * absences, widens dateFrom..dateTo and rebuilds the markers before notifying everyone waiting.
 * Readers pull items through a type filter where listed types are hidden, and getEventDays returns
 * markers only for days that still show items.
 */
package dk.velberel.nememployee.calendar.util;

import android.content.Context;

import com.applandeo.materialcalendarview.EventDay;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.NetworkListener;
import dk.velberel.nememployee.api.VolleyFeedHandles;
import dk.velberel.nememployee.calendar.models.AbsenceDateInterval;
import dk.velberel.nememployee.calendar.models.CalendarAbsenceType;
import dk.velberel.nememployee.calendar.models.CalendarDay;
import dk.velberel.nememployee.calendar.models.CalendarDayManagerListener;
import dk.velberel.nememployee.calendar.models.CalendarItemType;
import dk.velberel.nememployee.calendar.models.typeitems.AbsenceCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.utils.NBToolbox.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//Singleton that caches calendar days and absence intervals
public class CalendarDayManager {
    /**
     * Created on the first call to instance and kept afterwards; resetManager empties its cache
     * instead of replacing the object.
     */
    private static CalendarDayManager instance = null;

    /**
     * Non-null exactly while a fetch is in flight; isRequesting reads this, and both response
     * paths set it back to null.
     */
    private VolleyFeedHandles vfh;
    /**
     * Replaced on every instance call, so a new fetch uses the context of the latest caller.
     */
    private Context ctx;
    /** Everyone waiting for the request in flight; each hears its end once. */
    private final List<CalendarDayManagerListener> callbacks = new ArrayList<>();
    private Date selectedDate = new Date();
    private Date currentDate = new Date();
    /**
     * Bounds of the range already fetched; both start at construction time and move only when a
     * response brings an earlier or later day.
     */
    private Date dateFrom = new Date();
    private Date dateTo = new Date();

    /**
     * Days added on each side when a fetch widens the range: if both bounds sit on day T, a
     * request for today asks for T-120 through T+120.
     */
    private int AUTOFETCHDAYS = 120;
    /**
     * Keyed by DateUtil.dayString of the day; only days that came back with at least one item are
     * stored here.
     */
    private Map<String, CalendarDay> dictDay = new HashMap<>();
    /**
     * Last absence item seen for each day string, written by setupAbsence.
     */
    private Map<String, AbsenceCalendarItem> dictAbsenceDayMark = new HashMap<>();
    /**
     * One entry per absence item that has a start date; getAbsence skips entries equal to one it
     * already found.
     */
    private List<AbsenceDateInterval> arrAbsenceIntervals = new ArrayList<>();
    /**
     * Month markers rebuilt after each response; getEventDays applies the type filter to them on
     * every read.
     */
    private List<EventDay> eventDaysPremade = new ArrayList<>();

    //filter
    private List<CalendarItemType> filterItemsActivated = new ArrayList<>();

    public static CalendarDayManager instance(Context ctx){
        if (CalendarDayManager.instance == null){
            CalendarDayManager.instance = new CalendarDayManager();
        }

        CalendarDayManager.instance.ctx = ctx;
        return CalendarDayManager.instance;
    }

    /*
        Network request handling
     */

    public boolean isRequesting()
    {
        return vfh != null;
    }

    public void resetManager()
    {
        if (vfh != null) {
            // The pending fetch is cancelled before the cache is dropped; listeners still waiting
            // are discarded without any callback.
            vfh.cancelRequest("getCalendarData");
        }

        vfh = null;
        callbacks.clear();
        dateFrom = new Date();
        dateTo = new Date();
        dictDay = new HashMap<>();
        dictAbsenceDayMark = new HashMap<>();
        arrAbsenceIntervals = new ArrayList<>();
        eventDaysPremade = new ArrayList<>();
        selectedDate = new Date();

    }

    /**
     * Today always refetches the whole widened range, even while a request is pending. Other days
     * are ignored while a request is pending. The caller still joins those waiting, so the pending
     * response notifies this caller.
     */
    public void requestDay(Date day, CalendarDayManagerListener callback)
    {
        // Added before any check, so even when no fetch starts here the listener is answered by
        // notifyReady or by the fetch already pending.
        this.callbacks.add(callback);

        // Example: with dateFrom on the 1st and dateTo on the 10th, tempDateFrom is 120 days
        // before the 1st and tempDateTo 120 days after the 10th.
        final Date tempDateFrom = DateUtil.addDays((AUTOFETCHDAYS * -1), dateFrom);
        final Date tempDateTo = DateUtil.addDays(AUTOFETCHDAYS, dateTo);

        if (DateUtil.isSameDay(day, new Date()))
        {
            requestDays(tempDateFrom, tempDateTo);
        } else if (!isRequesting())
        {
            if (day.after(dateTo) && day.before(dateFrom))
            {
                requestDays(tempDateFrom, tempDateTo);
            } else if (day.after(dateTo))
            {
                // Past the cached end: fetch from the current end to 120 days beyond it, so the
                // range grows forward only.
                requestDays(dateTo, tempDateTo);
            } else if (day.before(dateFrom))
            {
                // Before the cached start: fetch from 120 days before the start up to the start.
                requestDays(tempDateFrom, dateFrom);
            } else {
                // Day already inside the fetched range: answer at once without a fetch.
                notifyReady();
            }
        }
    }

    public void requestDayInterval(Date dateFrom, Date dateTo, CalendarDayManagerListener callback)
    {
        // Joins the queue even while a fetch is pending, so that fetch's end notifies this
        // listener; the requested range is not checked again afterwards.
        this.callbacks.add(callback);

        if (!isRequesting())
        {
            // Neither end is cached: fetch exactly the requested range, with no 120-day widening.
            if (hasDateBeenCached(dateFrom) == false && hasDateBeenCached(dateTo) == false)
            {
                requestDays(dateFrom, dateTo);
            } else if (hasDateBeenCached(dateFrom) == false)
            {
                // Only the start is missing: fill the gap from the requested start up to the
                // cached start.
                requestDays(dateFrom, this.dateFrom);
            } else if (hasDateBeenCached(dateTo) == false)
            {
                // Only the end is missing: fill the gap from the cached end up to the requested
                // end.
                requestDays(this.dateTo, dateTo);
            } else {
                notifyReady();
            }
        }

    }

    private void requestDay(Date day)
    {
        final Date tempDateFrom = DateUtil.addDays((AUTOFETCHDAYS * -1), dateFrom);
        final Date tempDateTo = DateUtil.addDays(AUTOFETCHDAYS, dateTo);

        if (day.after(dateTo) && day.before(dateFrom))
        {
            requestDays(tempDateFrom, tempDateTo);
        } else if (day.after(dateTo))
        {
            requestDays(dateTo, tempDateTo);
        } else if (day.before(dateFrom))
        {
            requestDays(tempDateFrom, dateFrom);
        } else {
            notifyReady();
        }
    }

    private void requestDays(final Date dateFrom, final Date dateTo)
    {
        // A new handle marks the manager as requesting until one of the callbacks below clears it;
        // the parameters shadow the fields of the same name.
        vfh = new VolleyFeedHandles(ctx);
        vfh.getCalendarData(DateUtil.dayString(dateFrom), DateUtil.dayString(dateTo), new NetworkListener<CalendarDay[]>() {
            @Override
            public void onError(String message, int code) {
                vfh = null;
                // Copy, then clear, so a listener that requests again from inside its callback
                // joins a fresh queue instead of being failed twice in this loop.
                List<CalendarDayManagerListener> waiting = new ArrayList<>(callbacks);
                callbacks.clear();
                for (CalendarDayManagerListener listener : waiting) {
                    listener.requestedCalendarContentFailed();
                }
            }

            @Override
            public void acceptResponse(CalendarDay[] items) {

                for(CalendarDay eventDay : items)
                {
                    //Cache Absence days
                    for(BaseCalendarItem calItem : eventDay.calendarItems){
                        if (calItem.itemType == CalendarItemType.Absence)
                        {
                            // Absences are recorded per item so that buildEventDays can later pick
                            // an icon for the day.
                            setupAbsence((AbsenceCalendarItem)calItem, eventDay.day);
                        }
                    }


                    // Days with no items are not stored, yet they still widen the range below, so
                    // they count as cached and are not fetched again.
                    if (eventDay.calendarItems.size() > 0)
                    {
                        final String dateString = DateUtil.dayString(eventDay.day);
                        CalendarDayManager.this.dictDay.put(dateString, eventDay);
                    }

                    // The range widens only to days present in the response; if the server returns
                    // no days, dateFrom and dateTo stay where they were.
                    if (eventDay.day.after(CalendarDayManager.this.dateTo))
                    {
                        CalendarDayManager.this.dateTo = eventDay.day;
                    }

                    if (eventDay.day.before(CalendarDayManager.this.dateFrom))
                    {
                        CalendarDayManager.this.dateFrom = eventDay.day;
                    }

                }

                // Premake eventDays
                buildEventDays();

                // Cleared before notifying, so a listener that asks again sees no fetch in flight
                // and can start one.
                vfh = null;
                notifyReady();
            }
        });
    }

    /** Tells everyone waiting that the content is ready; a listener may ask again meanwhile. */
    private void notifyReady()
    {
        // A listener that registers again from its callback lands in the cleared list and waits
        // for the next answer instead of being called twice here.
        List<CalendarDayManagerListener> waiting = new ArrayList<>(callbacks);
        callbacks.clear();
        for (CalendarDayManagerListener listener : waiting) {
            listener.requestedCalendarContentReady();
        }
    }

    public boolean isDateAbsence(Date day)
    {
        // True when any recorded interval contains the day.
        List<AbsenceDateInterval> arrAbsence = getAbsence(day);
        return arrAbsence.size() > 0;
    }

    public boolean hasDateBeenCached(Date day)
    {
        // Checks against the fetched range, not dictDay, so a fetched day with no items still
        // counts as cached.
        return DateUtil.isDateInInterval(day, dateFrom, dateTo);
    }

    public boolean hasDateIntervalBeenCached(Date dateFrom, Date dateTo)
    {
        boolean isDateFromCached = hasDateBeenCached(dateFrom);
        boolean isDateToCached = hasDateBeenCached(dateTo);

        return isDateFromCached && isDateToCached;
    }

    private List<BaseCalendarItem> getItemsForDate(Date day)
    {
        List<BaseCalendarItem> arrCalendarItems;
        // A null day gives null, and a day with no stored entry gives a new empty list; otherwise
        // the stored list itself is returned, so changing it changes the cache.
        if (day != null)
        {
            String dateStringFromDay = DateUtil.dayString(day);
            CalendarDay calendarDay = dictDay.get(dateStringFromDay);

            if (calendarDay != null && calendarDay.calendarItems != null)
            {
                arrCalendarItems = calendarDay.calendarItems;
            } else {
                arrCalendarItems = new ArrayList<>();
            }
        } else arrCalendarItems = null;

        return arrCalendarItems;
    }

    public List<BaseCalendarItem> getItemsForSelectedDateWithFilter()
    {
        return  getItemsForDateWithFilter(selectedDate);
    }

    public List<BaseCalendarItem> getItemsForCurrentDateWithFilter()
    {
        return  getItemsForDateWithFilter(currentDate);
    }

    private List<BaseCalendarItem> getItemsForSelectedDate()
    {
        List<BaseCalendarItem> arrCalendarItems;
        if (selectedDate != null)
        {
            String dateStringFromDay = DateUtil.dayString(selectedDate);
            CalendarDay calendarDay = dictDay.get(dateStringFromDay);
            if (calendarDay != null && calendarDay.calendarItems != null)
            {
                arrCalendarItems = calendarDay.calendarItems;
            } else {
                arrCalendarItems = new ArrayList<>();
            }
        } else arrCalendarItems = null;

        return arrCalendarItems;
    }

    public List<BaseCalendarItem> getItemsForDateWithFilter(Date day)
    {
        // Builds a new list, so callers can change the result without touching the cache.
        List<BaseCalendarItem> arrCalItemsInit = getItemsForDate(day);
        List<BaseCalendarItem> result = new ArrayList<>();

        for(BaseCalendarItem calItem : arrCalItemsInit)
        {
            if (!filterItemsActivated.contains(calItem.itemType))
            {
                //If Holiday insert as first item
                if (calItem.itemType == CalendarItemType.InstitutionHoliday){
                    // Holiday items go to the front; with two holidays on one day, the later one
                    // in the source list ends up first.
                    result.add(0, calItem);
                } else result.add(calItem);
            }
        }

        return result;
    }

    public List<BaseCalendarItem> getItemsForDatesWithFilter(List<Date> days)
    {
        List<BaseCalendarItem> result = new ArrayList<>();
        // Items are appended day by day in the order of days, and each day keeps its holiday-first
        // order.
        for(Date d : days)
        {
            List<BaseCalendarItem> calendarItems = getItemsForDateWithFilter(d);
            result.addAll(calendarItems);
        }

        return result;
    }

    private List<AbsenceDateInterval> getAbsence(Date day)
    {
        List<AbsenceDateInterval> arr = new ArrayList<>();

        for(AbsenceDateInterval absenceInterval : arrAbsenceIntervals)
        {
            // Uses the interval's own containment test; contains (equals) keeps repeats of one
            // interval out of the result.
            if (absenceInterval.isDateInInterval(day) && !arr.contains(absenceInterval))
            {
                arr.add(absenceInterval);
            }
        }

        return arr;
    }

    public List<CalendarAbsenceType> absenceTypes(Date day)
    {
        List<AbsenceDateInterval> intervals = getAbsence(day);
        List<CalendarAbsenceType> arr = new ArrayList<>();

        for(AbsenceDateInterval interval : intervals)
        {
            // Each absence type appears once, in first-seen order.
            if (!arr.contains(interval.getAbsenceType()))
            {
                arr.add(interval.getAbsenceType());
            }
        }

        return arr;

    }

    public CalendarAbsenceType absencePriority(List<CalendarAbsenceType> types)
    {
        CalendarAbsenceType result;

        // Fixed priority: Illness, then DayOff, then TimeOff, then the types checked in
        // getOtherAbsenceType, and Course only when none of those is present. Examples: [Course,
        // Other] gives Other, [Course] gives Course, and an empty list gives Unknown.
        if (types.contains(CalendarAbsenceType.Illness))
        {
            return CalendarAbsenceType.Illness;
        }

        if (types.contains(CalendarAbsenceType.DayOff))
        {
            return CalendarAbsenceType.DayOff;
        }

        if (types.contains(CalendarAbsenceType.TimeOff))
        {
            return CalendarAbsenceType.TimeOff;
        }

        result = getOtherAbsenceType(types);

        if (result == CalendarAbsenceType.Unknown && types.contains(CalendarAbsenceType.Course))
        {
            return CalendarAbsenceType.Course;
        }

        return result;
    }

    private CalendarAbsenceType getOtherAbsenceType(List<CalendarAbsenceType> types)
    {
        // Checked in this order; the first type present wins, and the result is Unknown if none is
        // present.
        if (types.contains(CalendarAbsenceType.WorkOuting))
        {
            return CalendarAbsenceType.WorkOuting;
        }

        if (types.contains(CalendarAbsenceType.WorkLeave))
        {
            return CalendarAbsenceType.WorkLeave;
        }

        if (types.contains(CalendarAbsenceType.FamilyReason))
        {
            return CalendarAbsenceType.FamilyReason;
        }

        if (types.contains(CalendarAbsenceType.MaternityLeave))
        {
            return CalendarAbsenceType.MaternityLeave;
        }

        if (types.contains(CalendarAbsenceType.ParentalLeave))
        {
            return CalendarAbsenceType.ParentalLeave;
        }

        if (types.contains(CalendarAbsenceType.Other))
        {
            return CalendarAbsenceType.Other;
        }

        return CalendarAbsenceType.Unknown;
    }

    private void setupAbsence(AbsenceCalendarItem absenceCalendarItem, Date eventDate)
    {
        String dateString = DateUtil.dayString(eventDate);
        // A later absence item for the same day replaces the earlier one.
        dictAbsenceDayMark.put(dateString, absenceCalendarItem);

        // Items without a start date mark the day but add no interval, so on their own they do not
        // make isDateAbsence true.
        if (absenceCalendarItem.startDate != null) {
            AbsenceDateInterval absenceInterval = new AbsenceDateInterval(absenceCalendarItem.startDate, absenceCalendarItem.endDate, absenceCalendarItem.AbsenceType);
            arrAbsenceIntervals.add(absenceInterval);
        }
    }

    /*
        EventDays / Calendar cases

     */

    public List<EventDay> getEventDays()
    {
        // Built lazily when the premade list is empty; otherwise that list is reused and only the
        // filter is applied again.
        if (eventDaysPremade != null && eventDaysPremade.size() > 0 ){
            return filterEventDays(eventDaysPremade);
        } else {
            buildEventDays();
        }

        return filterEventDays(eventDaysPremade);
    }

    private void buildEventDays()
    {
        // Rebuilt from scratch, with one marker for each stored day.
        eventDaysPremade.clear();

        Iterator<String> iter = dictDay.keySet().iterator();
        while(iter.hasNext())
        {
            String key = iter.next();
            CalendarDay eventDay = dictDay.get(key);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(eventDay.day);

            Boolean isDateAbsence = isDateAbsence(eventDay.day);

            if (isDateAbsence) {

                // The icon follows absencePriority: DayOff, Illness, TimeOff and Course each have
                // their own icon, and every other result, including Unknown, gets the
                // other-absences icon.
                CalendarAbsenceType typeAbsence = absencePriority(absenceTypes(eventDay.day));

                if (typeAbsence == CalendarAbsenceType.DayOff)
                {
                    EventDay event = new EventDay(calendar, R.drawable.calendar_icon_vacation);
                    eventDaysPremade.add(event);
                } else if (typeAbsence == CalendarAbsenceType.Illness)
                {
                    EventDay event = new EventDay(calendar, R.drawable.calendar_icon_sickness);
                    eventDaysPremade.add(event);
                } else if (typeAbsence == CalendarAbsenceType.TimeOff)
                {
                    EventDay event = new EventDay(calendar, R.drawable.nav_overtime_reduction);
                    eventDaysPremade.add(event);
                } else if (typeAbsence == CalendarAbsenceType.Course)
                {
                    EventDay event = new EventDay(calendar, R.drawable.nav_training);
                    eventDaysPremade.add(event);
                } else {
                    EventDay event = new EventDay(calendar, R.drawable.nav_other_absences);
                    eventDaysPremade.add(event);
                }

            } else {
                // Days with items but no absence interval get the plain event indicator.
                EventDay event = new EventDay(calendar, R.drawable.calendar_month_event_indicator);
                eventDaysPremade.add(event);
            }
        }

    }

    private List<EventDay> filterEventDays(List<EventDay> eventDays)
    {
        List<EventDay> arr = new ArrayList<>();
        Iterator<EventDay> iter = eventDays.iterator();
        while(iter.hasNext()) {
            EventDay calDay = iter.next();

            // A marker stays only if its day still has an item after the type filter, so hiding
            // all of a day's types hides its marker too.
            Boolean allowToEnter = doesDateHasFilteredItems(calDay.getCalendar().getTime());

            if (allowToEnter) {
                arr.add(calDay);
            }
        }

        return arr;
    }

    private boolean doesDateHasFilteredItems(Date day)
    {
        List<BaseCalendarItem> items;

        items = getItemsForDateWithFilter(day);

        return (items.size() > 0);
    }

    /*
        Filter logic
     */

    public boolean isFilterTypeActivated(CalendarItemType filterType)
    {
        // Gives the same result as filterItemsActivated.contains, comparing enum constants by
        // identity.
        Boolean ismember = false;

        Iterator<CalendarItemType> iter = filterItemsActivated.iterator();
        while(iter.hasNext())
        {
            CalendarItemType itemType = iter.next();

            if (itemType == filterType)
            {
                ismember = true;
                break;
            }
        }

        return ismember;
    }

    public void toggleFilterType(CalendarItemType filterType)
    {
        // Flips the type between hidden and shown; since it only adds a type that is absent, this
        // method never puts a type in the list twice.
        Boolean isActive = isFilterTypeActivated(filterType);

        if (isActive)
        {
            filterItemsActivated.remove(filterType);
        } else {
            filterItemsActivated.add(filterType);
        }
    }

    public void clearTypeFilter()
    {
        // Shows every type again.
        filterItemsActivated.clear();
    }

    /*
        Getters, Setters
     */

    public void setSelectedDate(Date selectedDate) {
        // Read by getItemsForSelectedDateWithFilter; setting it starts no fetch, so items appear
        // only if the day is already stored.
        this.selectedDate = selectedDate;
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public void setCurrentDate(Date currentDate) {
        // Read by getItemsForCurrentDateWithFilter; like the selected date, setting it starts no
        // fetch.
        this.currentDate = currentDate;
    }
}
