/*
 * Shows one week of calendar items as a list under a swipeable week pager. The week's dates live
 * in arrDatesVisible, which is filled in one of three ways: from the manager's selected date in
 * filterChanged, from the day views of the page the user swipes to, or from the pager adapter's
 * datesLoaded callback. Its first and last entries bound every interval request to
 * CalendarDayManager. handleDateSelect builds the list from cache when that interval is cached and
 * otherwise requests it, and requestedCalendarContentReady leads back into handleDateSelect.
 * Tapping an item opens a details fragment for most item types, or the conference screen for
 * parent dialogs.
 */
package dk.velberel.nememployee.calendar.hubfragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.activities.ConferenceActivity;
import dk.velberel.nememployee.api.Config;
import dk.velberel.nememployee.api.NetworkListener;
import dk.velberel.nememployee.api.VolleyFeedHandles;
import dk.velberel.nememployee.calendar.CalendarDayView;
import dk.velberel.nememployee.calendar.CalendarDetailsFragment;
import dk.velberel.nememployee.calendar.CalendarHubActivity;
import dk.velberel.nememployee.calendar.interfaces.CalendarHubFragment;
import dk.velberel.nememployee.calendar.interfaces.DateSelectedListener;
import dk.velberel.nememployee.calendar.itemviews.base.BaseItemView;
import dk.velberel.nememployee.calendar.models.CalendarDayManagerListener;
import dk.velberel.nememployee.calendar.models.CalendarItemType;
import dk.velberel.nememployee.calendar.models.CalendarWeekManagerListener;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.SectionCalendarItem;
import dk.velberel.nememployee.calendar.util.CalendarDayAdapter;
import dk.velberel.nememployee.calendar.util.CalendarDayManager;
import dk.velberel.nememployee.calendar.util.DatePagerAdapter;
import dk.velberel.nememployee.feed.model.ConferenceFeedItem;
import dk.velberel.nememployee.fragments.BaseFragment;
import dk.velberel.nememployee.utils.NBToolbox.DateUtil;
import dk.velberel.nememployee.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CalendarWeekFragment extends BaseFragment implements CalendarDayAdapter.OnItemClick, CalendarDayManagerListener, CalendarWeekManagerListener, CalendarHubFragment
{

    // UI
    private View view;
    private EmptyRecyclerView recycleViewCalendarItems;
    private TextView txtDatePickerText;
    private TextView btnWeek;
    private TextView btnMonth;
    private TextView btnDay;
    private TextView filter;
    /**
     * Pager of week pages; onPageSelected reads each page's children as CalendarDayView instances
     * to learn that week's dates.
     */
    private ViewPager datePicker;

    //Objects
    private CalendarHubActivity ctx;
    private DatePagerAdapter adaptorDatePicker;
    private CalendarDayAdapter adapterCalendarDayItems;

    //Data
    private List<BaseCalendarItem> arrBaseCalendarItems = new ArrayList<>();
    /**
     * Dates of the shown week in order. The first and last bound the request interval, and each
     * date gets its own lookup in addDataFromFetch; when the list is empty nothing is requested or
     * shown.
     */
    private List<Date> arrDatesVisible = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;


    /**
     * Rebuilds the whole list from what CalendarDayManager already holds for each visible day,
     * with no network request. Each day with at least one item contributes a SectionCalendarItem
     * header carrying that date, followed by its items; days with none are left out. For a week
     * where only Tuesday and Friday have items, the list is: header Tue, Tue items, header Fri,
     * Fri items.
     */
    private void addDataFromFetch()
    {
        ArrayList<BaseCalendarItem> days = new ArrayList<>();

        for(Date d : arrDatesVisible)
        {
            List<BaseCalendarItem> normal = CalendarDayManager.instance(this.ctx).getItemsForDateWithFilter(d);

            if(normal.size()>0)
            {
                // In order within the day, the whole list is one ascending run, which the
                // adapter's sort keeps as it is, so each header stays before its own day.
                Collections.sort(normal);
                SectionCalendarItem header = new SectionCalendarItem();
                header.dateForHeader = d;
                header.itemType = CalendarItemType.SectionHeader;
                days.add(header);
                days.addAll(normal);
            }
        }
        // Before getRealView has built the adapter, the rebuilt list is dropped; the next call
        // after the view exists shows it.
        if(adapterCalendarDayItems != null)
        {
            // Clearing first replaces the old week's rows instead of appending to them.
            adapterCalendarDayItems.clear();
            adapterCalendarDayItems.addItems(days);
            adapterCalendarDayItems.notifyDataSetChanged();
        }
    }

    /**
     * Chooses between building from cache and fetching, for the interval from the first to the
     * last visible date; with no visible dates it does nothing.
     */
    private void handleDateSelect() {
        if(arrDatesVisible.size()>0)
        {
            CalendarDayManager manager = CalendarDayManager.instance(ctx);

            if(manager.hasDateIntervalBeenCached(arrDatesVisible.get(0), arrDatesVisible.get(arrDatesVisible.size()-1)))
            {
                addDataFromFetch();
            }
            else
            {
                // The fragment passes itself as listener, so requestedCalendarContentReady runs
                // this method again, and it then checks the cache once more.
                CalendarDayManager.instance(ctx).requestDayInterval(arrDatesVisible.get(0),arrDatesVisible.get(arrDatesVisible.size()-1), this);
            }
        }
    }


    /**
     * Create instances through this factory. ctx is assigned here, and again in onCreate for a
     * fragment the system restores, and every manager call and label update depends on it.
     */
    public static CalendarWeekFragment newInstance(CalendarHubActivity ctx)
    {
        CalendarWeekFragment frag = new CalendarWeekFragment();
        frag.ctx = ctx;
        // init gives the new fragment an empty date list of its own.
        frag.init();
        return frag;
    }


    /**
     * Sets the label to the localized week word, a space and DateUtil's week number for weekDate.
     * It needs txtDatePickerText, so it can only be called once getRealView has inflated the
     * layout.
     */
    private void updateWeekLabel(Date weekDate)
    {
        String week = DateUtil.weekNumber(weekDate);
        String weekLabel = ctx.getString(R.string.calendar_hub_week) + " " + week;

        txtDatePickerText.setText(weekLabel);
    }


    /**
     * Recomputes the visible week from the manager's selected date and reloads its items. Before
     * the view exists, only the reload step at the end runs, with whatever dates are already held.
     */
    @Override
    public void filterChanged()
    {
        if(datePicker != null && adaptorDatePicker != null)
        {
            arrDatesVisible.clear();

            Calendar now = Calendar.getInstance(Config.locale);
            now.setTime(CalendarDayManager.instance(ctx).getSelectedDate());
            // Moves to Monday of the same week as the locale's calendar defines it; for example, a
            // selected Wednesday gives the Monday two days earlier. The loop then adds 0 to 6 days
            // to that Monday, giving Monday through Sunday.
            now.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);

            for(int i=0;i<7;i++)
            {
                // A fresh Calendar per day leaves now at Monday, so each offset i counts from
                // Monday rather than from the previous day.
                Calendar nowCal = Calendar.getInstance();
                nowCal.setTime(now.getTime());
                nowCal.add(Calendar.DATE,i);
                Date day = nowCal.getTime();
                arrDatesVisible.add(day);
            }

            // Setting the adapter again makes the ViewPager drop and rebuild its pages, from
            // page 0; the selected week is the middle page again.
            datePicker.setAdapter(adaptorDatePicker);
            datePicker.setCurrentItem(DatePagerAdapter.MIDDLE, false);
            updateWeekLabel(CalendarDayManager.instance(ctx).getSelectedDate());
        }

        // Runs whether or not the pager existed, so the items are reloaded in both cases.
        handleDateSelect();
    }


    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is built once and returned on later calls, so listeners and adapters are
        // attached only the first time.
        if(view == null)
        {
            // Init ui fields
            view = inflater.inflate(R.layout.fragment_calendar_week, container, false);
            recycleViewCalendarItems = view.findViewById(R.id.fragment_calendar_items_list_view);
            txtDatePickerText = view.findViewById(R.id.fragment_calendar_datepicker_txtDate);

            // Init objects and data
            adapterCalendarDayItems = new CalendarDayAdapter(arrBaseCalendarItems, getContext());

            // Init recycler view
            recycleViewCalendarItems.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            recycleViewCalendarItems.setLayoutManager(mLayoutManager);

            recycleViewCalendarItems.setAdapter(adapterCalendarDayItems);
            // Row taps come back to itemClicked.
            adapterCalendarDayItems.setOnItemClickedListener(this);

            datePicker = view.findViewById(R.id.fragment_calendar_week_view_pager);

            //**********************  BEHAVIOUR  *********************
            datePicker.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                    // The dates are rebuilt from scratch for the page just selected. If that
                    // page's view is not available, the list stays empty and nothing is requested.
                    arrDatesVisible.clear();

                    ViewGroup root = adaptorDatePicker.getItemFromPosition(position);
                    if(root!=null)
                    {
                        // Every child of a page is cast to CalendarDayView, so pages must hold
                        // only those. Children are read in order, so the first and last give the
                        // week's bounds.
                        for(int i=0;i<root.getChildCount();i++)
                        {
                            CalendarDayView child = (CalendarDayView) root.getChildAt(i);
                            Date day = child.getDate();
                            arrDatesVisible.add(day);
                        }

                        updateWeekLabel(arrDatesVisible.get(0));
                        // Unlike handleDateSelect, this always requests, without a cache check;
                        // the ready callback then goes through handleDateSelect to build the list.
                        CalendarDayManager.instance(ctx).requestDayInterval(arrDatesVisible.get(0),arrDatesVisible.get(arrDatesVisible.size()-1), CalendarWeekFragment.this);

                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


            // The page listener above reads this field only when a page is selected, by which time
            // the adapter is assigned.
            adaptorDatePicker = new DatePagerAdapter(getActivity(), new DateSelectedListener() {
                @Override
                public void datesLoaded(List<Date> days)
                {
                    // Dates loaded by the pager are appended to the current list, and the list is
                    // rebuilt from cache at once.
                    arrDatesVisible.addAll(days);
                    addDataFromFetch();
                }

                @Override
                public void dateSelected(Date date) {

                }
            });

            adaptorDatePicker.isDateSelectionAvaliable = false;
            datePicker.setAdapter(adaptorDatePicker);
            // Start in the middle of the pager so the user can swipe both ways
            datePicker.setCurrentItem(DatePagerAdapter.MIDDLE, false);
            // ViewPager does not accept a limit below 1 and uses 1 instead, so one page on each
            // side stays alive.
            datePicker.setOffscreenPageLimit(0);
            adapterCalendarDayItems.clear();

            // The label shows the manager's selected date until the user selects a page.
            updateWeekLabel(CalendarDayManager.instance(ctx).getSelectedDate());

        }
        return view;
    }


    /**
     * Most types replace the whole activity layout with a CalendarDetailsFragment holding the
     * tapped item and add the transaction to the back stack, so Back returns to this week. Section
     * headers and any other type reach default and do nothing.
     */
    @Override
    public void itemClicked(BaseItemView view, int position)
    {
        CalendarDetailsFragment calendarDetailsFragment;
        calendarDetailsFragment = new CalendarDetailsFragment();
        BaseCalendarItem bci = adapterCalendarDayItems.getItem(position);
        calendarDetailsFragment.bci = bci;


        switch (adapterCalendarDayItems.getItem(position).itemType)
        {
            case Invitation:
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.activity_entire_layout, calendarDetailsFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            // Activity
            case Activity:
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // Only the Activity case tags its fragment, so that one can be looked up by the
                // tag afterwards.
                FragmentTransaction transactionActivity = fragmentManager.beginTransaction().replace(R.id.activity_entire_layout, calendarDetailsFragment, "ActivityCalendarDetailsFragment");
                transactionActivity.addToBackStack(null);
                transactionActivity.commit();
                break;
            // Diary
            case Diary:
                FragmentManager diaryManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transactionDiary = diaryManager.beginTransaction().replace(R.id.activity_entire_layout, calendarDetailsFragment);
                transactionDiary.addToBackStack(null);
                transactionDiary.commit();
                break;
            case ParentDialog:
                // Parent dialogs first fetch the full conference by the item's Id. On success the
                // item's recipient ids are copied onto it and ConferenceActivity is started from
                // the hub activity with request code 201, so the result goes to the hub activity.
                // On error nothing happens.
                VolleyFeedHandles handles = new VolleyFeedHandles(getActivity());
                // ConferenceActivity
                handles.getConference(bci.Id, new NetworkListener<ConferenceFeedItem>() {
                    @Override
                    public void acceptResponse(ConferenceFeedItem item) {
                        item.recipientUserIds = bci.getRecipientIds();
                        Intent intent = new Intent(ctx, ConferenceActivity.class);
                        intent.putExtra("item", item);
                        ctx.startActivityForResult(intent, 201);
                    }

                    @Override
                    public void onError(String error, int code) {

                    }
                });

                break;
            case MealPlan:
                FragmentManager mealPlanManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transactionMealPlan = mealPlanManager.beginTransaction();
                transactionMealPlan.replace(R.id.activity_entire_layout, calendarDetailsFragment);
                transactionMealPlan.addToBackStack(null);
                transactionMealPlan.commit();
                break;
            case HealthStatus:
                FragmentManager healthStatusManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transactionHealthStatus = healthStatusManager.beginTransaction();
                transactionHealthStatus.replace(R.id.activity_entire_layout, calendarDetailsFragment);
                transactionHealthStatus.addToBackStack(null);
                transactionHealthStatus.commit();
                break;
            case DailyMessage:
                FragmentManager dailyMessageStatusManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transactionDailyMessage = dailyMessageStatusManager.beginTransaction();
                transactionDailyMessage.replace(R.id.activity_entire_layout, calendarDetailsFragment);
                transactionDailyMessage.addToBackStack(null);
                transactionDailyMessage.commit();
                break;
            // SectionHeader rows from addDataFromFetch end up here.
            default:
                break;
        }
    }

    /**
     * Nothing is done here; this fragment reloads only through requestedCalendarContentReady.
     */
    @Override
    public void requestedCalendarWeekContentReady()
    {

    }

    /**
     * Switching to this view in the hub recomputes the week from the selected date, just as a
     * filter change does.
     */
    @Override
    public void activatedFromHub()
    {
        filterChanged();
    }


    /**
     * Goes through handleDateSelect, so the list is built only once the cache covers the interval.
     */
    @Override
    public void requestedCalendarContentReady()
    {
        handleDateSelect();
    }

    /**
     * On failure the list keeps its previous rows.
     */
    @Override
    public void requestedCalendarContentFailed() {

    }

    @Override
    public void normalResume() {

    }

    /**
     * Resets the visible dates; newInstance calls it.
     */
    public void init() {
        arrDatesVisible = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores ctx when the system recreates the fragment without newInstance; the cast
        // requires the host to be a CalendarHubActivity.
        ctx = (CalendarHubActivity) getActivity();
    }

    @Override
    public void refreshHubFragment(){
        // Rebuilds from cached data only, without a request.
        addDataFromFetch();
    }

}
