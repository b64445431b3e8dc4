/*
 * Runs the day tab: a week pager above a list of the selected day's calendar items. The selected
 * date lives in the shared CalendarDayManager, not in the fragment, so every path (tapping a day,
 * paging to another week, hub events and finished loads) goes through showSelectedDate. That
 * method reads the manager, marks the day in the pager, and either fills the list from the
 * manager's cache or asks the manager to load the day. The fragment is its own load listener, so a
 * finished load calls showSelectedDate again, which then finds the day cached.
 */
package dk.velberel.nememployee.calendar.hubfragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.activities.ConferenceActivity;
import dk.velberel.nememployee.api.Config;
import dk.velberel.nememployee.api.NetworkListener;
import dk.velberel.nememployee.api.VolleyFeedHandles;
import dk.velberel.nememployee.calendar.CalendarDetailsFragment;
import dk.velberel.nememployee.calendar.CalendarHubActivity;
import dk.velberel.nememployee.calendar.interfaces.CalendarHubFragment;
import dk.velberel.nememployee.calendar.interfaces.DateSelectedListener;
import dk.velberel.nememployee.calendar.itemviews.base.BaseItemView;
import dk.velberel.nememployee.calendar.models.CalendarDayManagerListener;
import dk.velberel.nememployee.calendar.models.CalendarItemType;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.calendar.util.CalendarDayAdapter;
import dk.velberel.nememployee.calendar.util.CalendarDayManager;
import dk.velberel.nememployee.calendar.util.DatePagerAdapter;
import dk.velberel.nememployee.feed.model.ConferenceFeedItem;
import dk.velberel.nememployee.fragments.BaseFragment;
import dk.velberel.nememployee.utils.NBToolbox.DateUtil;
import dk.velberel.nememployee.views.EmptyRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Day tab of the calendar hub: the week pager to pick a day in and the list of the selected day's
 * items. Swiping to another week selects the same weekday there.
 */
public class CalendarDayFragment extends BaseFragment implements CalendarHubFragment, CalendarDayManagerListener, CalendarDayAdapter.OnItemClick {

    /**
     * The hosting hub, set only by newInstance; it is the key for CalendarDayManager.instance and
     * the activity that starts the conference screen.
     */
    private CalendarHubActivity ctx;
    private View view;
    private TextView txtDate;
    private DatePagerAdapter adaptorDatePicker;
    private CalendarDayAdapter adapterCalendarDayItems;
    /**
     * Given to the day adapter when the view is made; the fragment changes the rows only through
     * the adapter.
     */
    private final List<BaseCalendarItem> arrBaseCalendarItems = new ArrayList<>();

    /**
     * Use this instead of the constructor, since ctx is set only here and every manager lookup
     * needs it.
     */
    public static CalendarDayFragment newInstance(CalendarHubActivity ctx) {
        CalendarDayFragment frag = new CalendarDayFragment();
        frag.ctx = ctx;
        return frag;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field so that showSelectedDate can tell whether the view exists yet.
        view = inflater.inflate(R.layout.fragment_calendar_week, container, false);
        txtDate = view.findViewById(R.id.fragment_calendar_datepicker_txtDate);
        EmptyRecyclerView list = view.findViewById(R.id.fragment_calendar_items_list_view);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterCalendarDayItems = new CalendarDayAdapter(arrBaseCalendarItems, getContext());
        adapterCalendarDayItems.setOnItemClickedListener(this);
        list.setAdapter(adapterCalendarDayItems);

        // The adapter reads the manager's selected date in its constructor, so its middle page is
        // the selected week.
        adaptorDatePicker = new DatePagerAdapter(getActivity(), new DateSelectedListener() {
            @Override
            public void dateSelected(Date date) {
                selectDate(date);
            }

            @Override
            public void datesLoaded(List<Date> dates) {
                Date selected = CalendarDayManager.instance(ctx).getSelectedDate();
                // dates holds the seven days Monday to Sunday, so indices 0 and 6 bound the week.
                // Example: with a Wednesday selected and the next week paged in, DAY_OF_WEEK is 4
                // and (4 + 5) % 7 = 2, so that week's Wednesday becomes the selected date.
                if (!DateUtil.isDateInInterval(selected, dates.get(0), dates.get(6))) {
                    Calendar calendar = Calendar.getInstance(Config.locale);
                    calendar.setTime(selected);
                    // Monday is 0, Sunday 6, as on the pages.
                    selectDate(dates.get((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                }
            }
        });
        ViewPager datePicker = view.findViewById(R.id.fragment_calendar_week_view_pager);
        datePicker.setAdapter(adaptorDatePicker);
        // Starts on the middle page, which is the selected date's week, without animation since
        // this is the initial position.
        datePicker.setCurrentItem(DatePagerAdapter.MIDDLE, false);
        // Fills the header and the list for the current selection at once, without waiting for a
        // page or tap callback.
        showSelectedDate();
        return view;
    }

    private void selectDate(Date date) {
        // The manager is written first because showSelectedDate reads the date back from it.
        CalendarDayManager.instance(ctx).setSelectedDate(date);
        showSelectedDate();
    }

    /** Marks the manager's selected day and shows its items, once the manager has them. */
    private void showSelectedDate() {
        // Hub callbacks can arrive before getRealView has run, and then there is nothing to fill.
        if (view == null) {
            return;
        }
        CalendarDayManager manager = CalendarDayManager.instance(ctx);
        adaptorDatePicker.setSelectedDate(manager.getSelectedDate());
        txtDate.setText(new SimpleDateFormat("EEEE d. MMMM yyyy", Config.locale).format(manager.getSelectedDate()));
        // A cached day is shown from the manager with the current filter applied; otherwise the
        // day is requested with this fragment as listener, and requestedCalendarContentReady comes
        // back here to show it once cached.
        if (manager.hasDateBeenCached(manager.getSelectedDate())) {
            // Cleared before adding so that rows of the previously shown day do not remain.
            adapterCalendarDayItems.clear();
            adapterCalendarDayItems.addItems(manager.getItemsForSelectedDateWithFilter());
            adapterCalendarDayItems.notifyDataSetChanged();
        } else {
            manager.requestDay(manager.getSelectedDate(), this);
        }
    }

    /** The same screens as a row of the week tab opens. */
    @Override
    public void itemClicked(BaseItemView viewHolder, int position) {
        // Only the listed item types react to a tap; any other type falls to default and does
        // nothing.
        final BaseCalendarItem bci = adapterCalendarDayItems.getItem(position);
        switch (bci.itemType) {
            case Invitation:
            case Activity:
            case Diary:
            case MealPlan:
            case HealthStatus:
            case DailyMessage:
                // All six types share the details screen, which picks title and content by the
                // item's class.
                CalendarDetailsFragment calendarDetailsFragment = new CalendarDetailsFragment();
                calendarDetailsFragment.bci = bci;
                // Replaces the whole activity layout and is added to the back stack, so Back
                // returns to the day tab; only activity items are tagged, as
                // ActivityCalendarDetailsFragment, and the others get a null tag.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_entire_layout, calendarDetailsFragment,
                                bci.itemType == CalendarItemType.Activity ? "ActivityCalendarDetailsFragment" : null)
                        .addToBackStack(null)
                        .commit();
                break;
            case ParentDialog:
                // A parent dialog is first fetched as a conference by the item's Id; the screen
                // opens only when that request succeeds, and an error is dropped without notice.
                new VolleyFeedHandles(getActivity()).getConference(bci.Id, new NetworkListener<ConferenceFeedItem>() {
                    @Override
                    public void acceptResponse(ConferenceFeedItem item) {
                        // The recipients are copied from the calendar item onto the fetched
                        // conference before it is handed to the conference screen.
                        item.recipientUserIds = bci.getRecipientIds();
                        // Started from the hub with request code 201, so the result arrives at the
                        // hub activity rather than at this fragment.
                        ctx.startActivityForResult(new Intent(ctx, ConferenceActivity.class).putExtra("item", item), 201);
                    }

                    @Override
                    public void onError(String message, int code) {
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void activatedFromHub() {
        // Redraws from the manager, since the month tab may have changed the selected date before
        // switching here.
        showSelectedDate();
    }

    @Override
    public void filterChanged() {
        // Redraws so that the list is filtered again with the manager's current filter.
        showSelectedDate();
    }

    @Override
    public void refreshHubFragment() {
        showSelectedDate();
    }

    @Override
    public void requestedCalendarContentReady() {
        // A day requested by showSelectedDate has arrived; drawing again now finds it cached.
        showSelectedDate();
    }

    /**
     * A failed load leaves the list as it was.
     */
    @Override
    public void requestedCalendarContentFailed() {
    }

    @Override
    public void normalResume() {
    }
}
