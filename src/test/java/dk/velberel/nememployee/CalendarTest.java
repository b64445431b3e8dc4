/*
 * Drives the calendar hub opened from the main screen's bottom navigation, under Robolectric,
 * against StubServer data dated relative to today. Each test signs in fresh, resets the shared
 * CalendarDayManager and registers a Volley listener that records every queued calendar request,
 * so tests can count server loads. The helpers open the hub and wait for its load, switch day,
 * week and month tabs through the segmented control, swipe the week pager a page at a time, and
 * read row texts once the manager has stopped requesting. The tests check the 200-day window first
 * loaded, loads past that window, caching, filtering, details, a booking result and recreation.
 */
package dk.velberel.nememployee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.applandeo.materialcalendarview.EventDay;
import com.google.android.material.navigation.NavigationBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import dk.velberel.nememployee.activities.ConferenceActivity;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.api.requests.GsonRequest;
import dk.velberel.nememployee.calendar.CalendarDayView;
import dk.velberel.nememployee.calendar.CalendarDetailsFragment;
import dk.velberel.nememployee.calendar.CalendarHubActivity;
import dk.velberel.nememployee.calendar.hubfragments.CalendarDayFragment;
import dk.velberel.nememployee.calendar.hubfragments.CalendarMonthFragment;
import dk.velberel.nememployee.calendar.hubfragments.CalendarWeekFragment;
import dk.velberel.nememployee.calendar.models.CalendarDay;
import dk.velberel.nememployee.calendar.models.typeitems.DiaryCalendarItem;
import dk.velberel.nememployee.calendar.util.CalendarDayManager;
import dk.velberel.nememployee.calendar.util.DatePagerAdapter;
import dk.velberel.nememployee.feed.model.ActivityFeedItem;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.utils.NBToolbox.DateUtil;
import stubserver.StubServer;

/**
 * The calendar hub from MainActivity's calendar item, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class CalendarTest {

    private StubServer server;
    private Activity main;
    private ActivityController<CalendarHubActivity> hubController;
    private CalendarHubActivity hub;
    /**
     * URLs of queued calendar requests; JUnit creates a new test instance per test, so the list
     * starts empty each time.
     */
    private final List<String> calendarCalls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Only REQUEST_QUEUED events count, so each calendar request is recorded once, however it is
     * later answered.
     */
    private final RequestQueue.RequestEventListener counter = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && "getCalendarData".equals(request.getTag())) {
            calendarCalls.add(request.getUrl());
        }
    };

    @Before
    public void signIn() throws Exception {
        // The profile is static and would otherwise carry over from an earlier test's sign-in.
        Profile.setSelf(null);
        server = AppDriver.startServer();
        main = AppDriver.signInToMain("anna", "Sunflower1");
        // The manager is fetched through instance(), so its cached days and type filter outlive a
        // single test unless they are reset.
        CalendarDayManager.instance(main).resetManager();
        CalendarDayManager.instance(main).clearTypeFilter();
        // The queue also outlives the test, so the listener is removed again in stopServer.
        VolleySingleton.getInstance().getRequestQueue().addRequestEventListener(counter);
    }

    @After
    public void stopServer() {
        VolleySingleton.getInstance().getRequestQueue().removeRequestEventListener(counter);
        server.stop();
    }

    /** Taps the calendar in the bottom navigation; returns the hub once its load has ended. */
    private CalendarHubActivity openCalendar() throws Exception {
        ((NavigationBarView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.nav_calendar);
        // Builds and resumes the hub from the intent the main screen started when the calendar
        // item was selected.
        hubController = Robolectric.buildActivity(CalendarHubActivity.class, AppDriver.nextStarted(main)).setup();
        hub = hubController.get();
        // Drains the hub's earlier for-result starts, so a later check such as the booking's
        // request code sees only new ones.
        while (shadowOf(hub).getNextStartedActivityForResult() != null) {
            // Only what the hub starts from here on counts.
        }
        // The hub's progress view going GONE marks the end of its first load.
        AppDriver.idleUntil(() -> hub.findViewById(R.id.fragment_details_progress).getVisibility() == View.GONE);
        return hub;
    }

    private Fragment tab() {
        return hub.getSupportFragmentManager().findFragmentById(R.id.calendar_hub_container);
    }

    private void tapSegment(int position, Class<?> tab) {
        ((ViewGroup) hub.findViewById(R.id.fragment_calendar_segment)).getChildAt(position).performClick();
        // Waits for both the right fragment class and its view, since the swap happens through the
        // fragment manager.
        AppDriver.idleUntil(() -> tab.isInstance(tab()) && tab().getView() != null);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown requires the view and all its ancestors to be visible; empty texts are left out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private ViewGroup list() {
        return tab().getView().findViewById(R.id.fragment_calendar_items_list_view);
    }

    private List<String> rows() {
        // Reading rows while a load is running could return a partial list, so this waits for the
        // manager to finish first.
        AppDriver.idleUntil(() -> !CalendarDayManager.instance(hub).isRequesting());
        return texts(list());
    }

    private View row(String text) {
        for (int i = 0; i < list().getChildCount(); i++) {
            if (texts(list().getChildAt(i)).contains(text)) {
                return list().getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private ViewPager weeks() {
        return tab().getView().findViewById(R.id.fragment_calendar_week_view_pager);
    }

    /** Swipes the tab's week pager by that many weeks, one page at a time. */
    private void swipe(int by) {
        for (int i = 0; i < Math.abs(by); i++) {
            // Moving one page at a time without animation, and waiting after each, lets every
            // page's load start and finish in turn; signum gives the direction and zero moves
            // nothing.
            weeks().setCurrentItem(weeks().getCurrentItem() + Integer.signum(by), false);
            AppDriver.idleUntil(() -> !CalendarDayManager.instance(hub).isRequesting());
        }
    }

    private String label() {
        return ((TextView) tab().getView().findViewById(R.id.fragment_calendar_datepicker_txtDate)).getText().toString();
    }

    private static Date inDays(int days) {
        // All expected dates are relative to the day the test runs, e.g. inDays(-100) and
        // inDays(100) bound the first load.
        return DateUtil.addDays(days, new Date());
    }

    @Test
    public void calendarOpensFromMainAndLoadsTwoHundredDaysIntoTheDayTab() throws Exception {
        openCalendar();

        // Exactly one load covering today - 100 to today + 100 days, i.e. 200 days around today.
        assertEquals(List.of(server.baseUrl() + "/users/1/calendar?from=" + DateUtil.dayString(inDays(-100))
                + "&to=" + DateUtil.dayString(inDays(100))), calendarCalls);
        assertTrue(tab() instanceof CalendarDayFragment);
        assertTrue(rows().containsAll(List.of("Noah is picked up by his grandmother", "Emma checked in", "Emma painted a house",
                "Trip to the forest", "Emma had a temperature of 38.1 at 10:15", "Today's menu", "Noah Holm fell asleep",
                "Summer party", "Fire drill", "Work: 8 h", "Work: 2 h 30 min")));
        assertFalse(rows().contains("How was the trip?"));
    }

    @Test
    public void failedLoadStopsTheSpinner() throws Exception {
        // Loopback port 1 refuses the connection, so the load fails; @Before sets the real address
        // again for the next test.
        System.setProperty("host.api.service.example", "http://127.0.0.1:1");
        openCalendar();

        // The failed request is still queued once.
        assertEquals(1, calendarCalls.size());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void itemsOfAnUnknownTypeAreLeftOutOfTheDay() {
        // Five items go in; the Survey, missing-type, null-type and SectionHeader items are all
        // dropped, and only the Diary item remains.
        CalendarDay[] days = GsonRequest.getGson().fromJson("[{\"Day\": \"2024-05-02T00:00:00\", \"CalendarItems\": ["
                + "{\"ItemType\": \"Survey\", \"Id\": \"1\"}, {\"Id\": \"2\"}, {\"ItemType\": null}, {\"ItemType\": \"SectionHeader\"},"
                + "{\"ItemType\": \"Diary\", \"Id\": \"5\", \"StartDate\": \"2024-05-02T08:00:00\", \"Title\": \"Painting\"}]}]", CalendarDay[].class);

        assertEquals(1, days[0].calendarItems.size());
        assertEquals("Painting", ((DiaryCalendarItem) days[0].calendarItems.get(0)).Title);
    }

    @Test
    public void dayTabShowsTheTappedDayAndSwipingKeepsTheWeekday() throws Exception {
        openCalendar();
        Date tomorrow = inDays(1);
        DatePagerAdapter pager = (DatePagerAdapter) weeks().getAdapter();
        // When today is the last day of the shown week, tomorrow lies on the next page, so the
        // pager moves one week first; getDates holds the seven days, indexes 0 to 6.
        if (!DateUtil.isDateInInterval(tomorrow, pager.getDates(weeks().getCurrentItem()).get(0), pager.getDates(weeks().getCurrentItem()).get(6))) {
            swipe(1);
        }
        ViewGroup page = pager.getItemFromPosition(weeks().getCurrentItem());
        // Taps the day view whose date is tomorrow.
        for (int i = 0; i < page.getChildCount(); i++) {
            if (DateUtil.isSameDay(((CalendarDayView) page.getChildAt(i)).getDate(), tomorrow)) {
                page.getChildAt(i).performClick();
            }
        }

        // The label format uses the default locale, like the app.
        assertEquals(new SimpleDateFormat("EEEE d. MMMM yyyy").format(tomorrow), label());
        assertTrue(rows().containsAll(List.of("Playdate at Emma's with Noah", "Staff meeting")));
        // The row that showed today's Fire drill with its main icon shows the meeting's times.
        assertTrue(texts(row("Staff meeting")).containsAll(List.of("10:00", "10:30")));
        assertFalse(rows().contains("Trip to the forest"));

        // In the day tab a swipe moves one week on the same weekday: tomorrow + 7 is inDays(8).
        swipe(1);
        assertEquals(new SimpleDateFormat("EEEE d. MMMM yyyy").format(inDays(8)), label());
        assertEquals(List.of("Vacation"), rows());
    }

    @Test
    public void weekTabListsTheWeekUnderDayHeadersAndSwipesToTheNext() throws Exception {
        openCalendar();
        tapSegment(1, CalendarWeekFragment.class);

        assertEquals("Week " + DateUtil.weekNumber(new Date()), label());
        List<String> rows = rows();
        // Week rows include day headers in "E dd MMM" form; today's header must come before
        // today's first item, and items keep their day order.
        int today = rows.indexOf(new SimpleDateFormat("E dd MMM").format(new Date()));
        assertTrue(today >= 0 && today < rows.indexOf("Noah is picked up by his grandmother"));
        assertTrue(rows.indexOf("Noah is picked up by his grandmother") < rows.indexOf("Summer party"));

        swipe(1);
        assertEquals("Week " + DateUtil.weekNumber(inDays(7)), label());
        assertTrue(rows().contains("Parent conference"));
        assertFalse(rows().contains("Summer party"));
    }

    @Test
    public void weeksPastTheLoadedDaysLoadOnceAndCachedWeeksAskNothing() throws Exception {
        openCalendar();
        tapSegment(1, CalendarWeekFragment.class);
        DatePagerAdapter pager = (DatePagerAdapter) weeks().getAdapter();
        int middle = weeks().getCurrentItem();
        // Counts pages from the current week until the week containing today + 120 days.
        int weeks = 0;
        int missing = 0;
        while (!DateUtil.isDateInInterval(inDays(120), pager.getDates(middle + weeks).get(0), pager.getDates(middle + weeks).get(6))) {
            weeks++;
            // Day strings compare lexically in date order, as in the 2025-06-02 form; each week
            // ending after today + 100 lies past the first load and costs one extra request.
            missing += DateUtil.dayString(pager.getDates(middle + weeks).get(6)).compareTo(DateUtil.dayString(inDays(100))) > 0 ? 1 : 0;
        }

        swipe(weeks);
        assertTrue(rows().contains("Visit to the fire station"));
        // One initial load plus one per week past the loaded range.
        assertEquals(1 + missing, calendarCalls.size());

        // Going back and forward over the same weeks must be served from the cache, adding no
        // request.
        swipe(-weeks);
        swipe(weeks);
        assertEquals(1 + missing, calendarCalls.size());
    }

    @Test
    public void monthTabMarksEachDayOnceWithAbsenceIconsAndATapShowsTheDay() throws Exception {
        openCalendar();
        tapSegment(2, CalendarMonthFragment.class);

        // Today has ordinary events and gets the event indicator; days 8 to 10 show the vacation
        // icon.
        assertEquals(R.drawable.calendar_month_event_indicator, icon(new Date()));
        for (int day = 8; day <= 10; day++) {
            assertEquals(R.drawable.calendar_icon_vacation, icon(inDays(day)));
        }
        Cell tomorrow = cell(inDays(1));
        // Tapping a month cell switches to the day tab showing that date.
        tomorrow.grid.performItemClick(tomorrow.grid.getChildAt(tomorrow.position), tomorrow.position, 0);
        AppDriver.idleUntil(() -> tab() instanceof CalendarDayFragment && tab().getView() != null);
        assertEquals(new SimpleDateFormat("EEEE d. MMMM yyyy").format(inDays(1)), label());
        assertTrue(rows().contains("Staff meeting"));

        // Returns to the month tab to page forward to the month of today + 120 days.
        tapSegment(2, CalendarMonthFragment.class);
        Calendar shown = Calendar.getInstance();
        shown.setTime(inDays(1));
        Calendar later = Calendar.getInstance();
        later.setTime(inDays(120));
        // Month difference across years: shown in November 2025 and later in March 2026 gives 12 *
        // 1 + 2 - 10 = 4 forward taps, since Calendar.MONTH is zero-based.
        int months = 12 * (later.get(Calendar.YEAR) - shown.get(Calendar.YEAR)) + later.get(Calendar.MONTH) - shown.get(Calendar.MONTH);
        for (int i = 0; i < months; i++) {
            tab().getView().findViewById(com.applandeo.materialcalendarview.R.id.forwardButton).performClick();
            AppDriver.idleUntil(() -> !CalendarDayManager.instance(hub).isRequesting());
        }
        assertEquals(R.drawable.calendar_month_event_indicator, icon(inDays(120)));
        // Paging past the first window must have loaded more.
        assertTrue(calendarCalls.size() > 1);
        Set<String> marked = new HashSet<>();
        for (EventDay day : CalendarDayManager.instance(hub).getEventDays()) {
            // Set.add returns false on a repeat, so any day marked twice fails here.
            assertTrue(marked.add(DateUtil.dayString(day.getCalendar().getTime())));
        }
    }

    /**
     * Where a day's cell sits: the month grid it belongs to and its child position there.
     */
    private static final class Cell {
        GridView grid;
        int position;
    }

    /** The month view's day cell of the date, on the page of the date's month. */
    private Cell cell(Date date) {
        List<GridView> grids = new ArrayList<>();
        collectGrids(tab().getView(), grids);
        for (GridView grid : grids) {
            // Only laid-out children are searched, by their index in the grid.
            for (int i = 0; i < grid.getChildCount(); i++) {
                Date day = (Date) grid.getItemAtPosition(i);
                // Grids also show spill-over days of neighbouring months; the middle cell's month
                // tells which month a grid is for, so only the cell on the date's own month page
                // matches.
                if (DateUtil.isSameDay(day, date) && new SimpleDateFormat("MM").format(day)
                        .equals(new SimpleDateFormat("MM").format(grid.getItemAtPosition(grid.getCount() / 2)))) {
                    Cell cell = new Cell();
                    cell.grid = grid;
                    cell.position = i;
                    return cell;
                }
            }
        }
        throw new AssertionError("no cell for " + date);
    }

    private static void collectGrids(View view, List<GridView> grids) {
        if (view instanceof GridView) {
            grids.add((GridView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectGrids(((ViewGroup) view).getChildAt(i), grids);
            }
        }
    }

    private int icon(Date date) {
        Cell cell = cell(date);
        ImageView icon = cell.grid.getChildAt(cell.position).findViewById(com.applandeo.materialcalendarview.R.id.dayIcon);
        // The shadow reports which drawable resource the icon was created from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowOpensItsDetailsAndAnActivityResultUpdatesThem() throws Exception {
        openCalendar();
        row("Trip to the forest").performClick();
        AppDriver.idleUntil(() -> hub.getSupportFragmentManager().findFragmentByTag("ActivityCalendarDetailsFragment") != null);
        CalendarDetailsFragment details = (CalendarDetailsFragment) hub.getSupportFragmentManager().findFragmentByTag("ActivityCalendarDetailsFragment");
        // The details show the item's day as dd-MM-yyyy followed by its time range.
        assertTrue(texts(details.getView()).containsAll(List.of("Trip to the forest",
                new SimpleDateFormat("dd-MM-yyyy").format(new Date()) + " 09:00 - 11:00")));

        ActivityFeedItem activity = new ActivityFeedItem();
        activity.title = "Trip to the forest and the lake";
        activity.startTime = inDays(0);
        activity.endTime = inDays(1);
        // Request code 200 with an ActivityFeedItem under "result" is handed to the hub, which
        // must update the open details in place.
        hub.onActivityResult(200, Activity.RESULT_OK, new Intent().putExtra("result", activity));
        AppDriver.idleUntil(() -> details.getView() != null && texts(details.getView()).contains("Trip to the forest and the lake"));

        // Going back pops the details, leaving the back stack empty before the next row is tapped.
        hub.onBackPressed();
        AppDriver.idleUntil(() -> hub.getSupportFragmentManager().getBackStackEntryCount() == 0);
        row("Emma had a temperature of 38.1 at 10:15").performClick();
        // These details are placed in activity_entire_layout, so they are found by container id
        // rather than by tag.
        AppDriver.idleUntil(() -> hub.getSupportFragmentManager().findFragmentById(R.id.activity_entire_layout) instanceof CalendarDetailsFragment);
        assertTrue(texts(hub.getSupportFragmentManager().findFragmentById(R.id.activity_entire_layout).getView())
                .containsAll(List.of("Health", "38.1", "A little warm after the trip")));
    }

    @Test
    public void parentDialogRowBooksATimeAndTheResultReloadsTheCalendar() throws Exception {
        openCalendar();
        tapSegment(1, CalendarWeekFragment.class);
        swipe(1);
        // Before the booking, the conference row shows no 14:20 slot.
        assertFalse(rows().contains("14:20"));
        row("Parent conference").performClick();

        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        AppDriver.idleUntil(() -> (started[0] = shadowOf(hub).getNextStartedActivityForResult()) != null);
        // The conference row starts its booking screen for result with code 201.
        assertEquals(201, started[0].requestCode);

        ConferenceActivity booking = Robolectric.buildActivity(ConferenceActivity.class, started[0].intent).setup().get();
        // The container's first child holds the slots as its child 1; the first slot is checked
        // and the top bar's right-hand button books it.
        RadioGroup slots = (RadioGroup) ((ViewGroup) ((ViewGroup) booking.findViewById(R.id.activity_conference_container)).getChildAt(0)).getChildAt(1);
        slots.check(slots.getChildAt(0).getId());
        booking.findViewById(R.id.menu_topbar_right).performClick();
        AppDriver.idleUntil(booking::isFinishing);
        // The booking's result is handed to the hub by hand, as Robolectric does not deliver it.
        shadowOf(hub).receiveResult(started[0].intent, shadowOf(booking).getResultCode(), shadowOf(booking).getResultIntent());
        // The week moves on while the calendar reloads: both the hub and the week hear the load's end.
        swipe(-1);
        swipe(1);

        // The result must trigger a second calendar load, and the hub's progress must end.
        AppDriver.idleUntil(() -> calendarCalls.size() == 2 && hub.findViewById(R.id.fragment_details_progress).getVisibility() == View.GONE);
        assertTrue(rows().containsAll(List.of("Parent conference", "14:00", "14:20", "15:00")));
    }

    @Test
    public void filterHidesATypeGreysItAndShowsItAgain() throws Exception {
        openCalendar();
        tapSegment(1, CalendarWeekFragment.class);
        hub.findViewById(R.id.fragment_calendar_filter_button).performClick();
        GridView filter = hub.findViewById(R.id.calendar_filter_grid);
        // Waits until the filter grid lists eight types.
        AppDriver.idleUntil(() -> filter.getChildCount() == 8);
        assertEquals("Activities", texts(filter.getChildAt(0)).get(0));

        filter.performItemClick(filter.getChildAt(0), 0, 0);
        // A filtered-out type is drawn at alpha 0.3, compared exactly as a float.
        AppDriver.idleUntil(() -> filter.getChildAt(0).findViewById(R.id.calendar_filter_item_icon).getAlpha() == 0.3f);
        assertFalse(rows().contains("Trip to the forest"));
        assertTrue(rows().contains("Summer party"));
        // Filtering must keep the current week, with today still on the shown page.
        assertEquals("Week " + DateUtil.weekNumber(new Date()), label());
        assertTrue(((DatePagerAdapter) weeks().getAdapter()).getDates(weeks().getCurrentItem()).stream().anyMatch(d -> DateUtil.isSameDay(d, new Date())));

        filter.performItemClick(filter.getChildAt(0), 0, 0);
        // Tapping again restores full alpha and the hidden rows.
        AppDriver.idleUntil(() -> filter.getChildAt(0).findViewById(R.id.calendar_filter_item_icon).getAlpha() == 1f);
        assertTrue(rows().contains("Trip to the forest"));
    }

    @Test
    public void hubRecreatedOnTheWeekTabOpensAgain() throws Exception {
        openCalendar();
        tapSegment(1, CalendarWeekFragment.class);

        // Recreating the hub as on a configuration change must give the day tab again, with its
        // rows loaded.
        hub = hubController.recreate().get();
        AppDriver.idleUntil(() -> hub.findViewById(R.id.fragment_details_progress).getVisibility() == View.GONE);
        assertTrue(tab() instanceof CalendarDayFragment);
        assertTrue(rows().contains("Trip to the forest"));
    }

    @Test
    public void segmentedControlSwitchesTheTabs() throws Exception {
        openCalendar();
        ViewGroup segment = hub.findViewById(R.id.fragment_calendar_segment);

        tapSegment(1, CalendarWeekFragment.class);
        // Only the tapped segment is selected, and the one selected before is cleared.
        assertTrue(segment.getChildAt(1).isSelected() && !segment.getChildAt(0).isSelected());
        tapSegment(2, CalendarMonthFragment.class);
        assertTrue(segment.getChildAt(2).isSelected() && !segment.getChildAt(1).isSelected());
        tapSegment(0, CalendarDayFragment.class);
        assertTrue(segment.getChildAt(0).isSelected() && !segment.getChildAt(2).isSelected());
    }
}
