/*
 * Runs the month tab on a CalendarView whose event markers come from
 * CalendarDayManager.getEventDays. Paging forward or back asks the manager for every day of the
 * newly shown month, and the fragment, as listener, sets the markers again when they arrive.
 * Tapping a day stores it as the manager's selected date and switches the hub to the day tab,
 * which reads that date.
 */
package dk.velberel.nememployee.calendar.hubfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;

import dk.velberel.nememployee.calendar.CalendarHubActivity;
import dk.velberel.nememployee.calendar.interfaces.CalendarHubFragment;
import dk.velberel.nememployee.calendar.models.CalendarDayManagerListener;
import dk.velberel.nememployee.calendar.util.CalendarDayManager;
import dk.velberel.nememployee.fragments.BaseFragment;

import java.util.Calendar;

/**
 * Month tab of the calendar hub: a month with a marker on each day that has items (an absence's
 * icon on absence days). Paging to a month loads it; tapping a day selects it and shows it in the
 * day tab.
 */
public class CalendarMonthFragment extends BaseFragment implements CalendarHubFragment, CalendarDayManagerListener {

    private CalendarHubActivity ctx;
    private CalendarView calendarView;

    public static CalendarMonthFragment newInstance(CalendarHubActivity ctx) {
        CalendarMonthFragment frag = new CalendarMonthFragment();
        frag.ctx = ctx;
        return frag;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The calendar view is made in code and is itself the fragment's view; it opens on the
        // manager's selected date.
        calendarView = new CalendarView(inflater.getContext());
        calendarView.setDate(CalendarDayManager.instance(ctx).getSelectedDate());
        calendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {
                CalendarDayManager.instance(ctx).setSelectedDate(eventDay.getCalendar().getTime());
                // The date is stored in the manager before switching, so the day tab shows it when
                // activated.
                ctx.switchCalendarMode(CalendarHubActivity.CalendarHubMode.DAY);
            }
        });
        OnCalendarPageChangeListener pageChange = new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {
                // Cloned so that the adds below do not change the calendar view's own page date;
                // one month forward and one day back from a page date on the first of March gives
                // the last day of February, so the request spans the shown month.
                Calendar last = (Calendar) calendarView.getCurrentPageDate().clone();
                last.add(Calendar.MONTH, 1);
                last.add(Calendar.DATE, -1);
                // The fragment is the listener, so requestedCalendarContentReady redraws the
                // markers once the month is loaded.
                CalendarDayManager.instance(ctx).requestDayInterval(calendarView.getCurrentPageDate().getTime(), last.getTime(), CalendarMonthFragment.this);
            }
        };
        // One listener serves both directions, since either way the new page's month is loaded.
        calendarView.setOnForwardPageChangeListener(pageChange);
        calendarView.setOnPreviousPageChangeListener(pageChange);
        // Shows whatever the manager already holds; no month is requested before the first page
        // change.
        showEvents();
        return calendarView;
    }

    private void showEvents() {
        // Hub callbacks can come before the view is made, and then there is nothing to mark.
        if (calendarView != null) {
            calendarView.setEvents(CalendarDayManager.instance(ctx).getEventDays());
        }
    }

    @Override
    public void activatedFromHub() {
        showEvents();
    }

    @Override
    public void filterChanged() {
        showEvents();
    }

    @Override
    public void refreshHubFragment() {
        showEvents();
    }

    @Override
    public void requestedCalendarContentReady() {
        // Markers are set again from all days the manager holds, now including the newly loaded
        // month.
        showEvents();
    }

    @Override
    public void requestedCalendarContentFailed() {
    }

    @Override
    public void normalResume() {
    }
}
