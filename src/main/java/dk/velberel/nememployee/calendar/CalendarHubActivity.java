/*
 * Hosts the calendar screen: a segmented control picks day, week or month, and switchCalendarMode
 * swaps the matching fragment into the container and keeps it in currentCalendarFragment.
 * CalendarDayManager is the shared data source; the activity asks it for a window of 100 days
 * either side of today. Through the CalendarDayManagerListener callbacks it hides the loading bar
 * and refreshes the shown fragment when data arrives. A filter grid toggles item types in the
 * manager and tells the current fragment to re-filter. The manager is reset on destroy, when back
 * leaves the activity, and before each reload after a 201 result.
 */
package dk.velberel.nememployee.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.ApplicationContext;
import dk.velberel.nememployee.calendar.filter.FilterItemAdaptor;
import dk.velberel.nememployee.calendar.hubfragments.CalendarDayFragment;
import dk.velberel.nememployee.calendar.hubfragments.CalendarMonthFragment;
import dk.velberel.nememployee.calendar.hubfragments.CalendarWeekFragment;
import dk.velberel.nememployee.calendar.interfaces.CalendarHubFragment;
import dk.velberel.nememployee.calendar.models.CalendarDayManagerListener;
import dk.velberel.nememployee.calendar.models.CalendarItemType;
import dk.velberel.nememployee.calendar.util.CalendarDayManager;
import dk.velberel.nememployee.feed.model.ActivityFeedItem;
import dk.velberel.nememployee.fragments.BaseFragment;
import dk.velberel.nememployee.utils.MyContextWrapper;
import dk.velberel.nememployee.utils.NBToolbox.DateUtil;

import java.util.Date;

public class CalendarHubActivity extends AppCompatActivity implements CalendarDayManagerListener {

    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private LinearLayout dotHolder;

    public RadioRealButtonGroup segmentedController;



    /**
     * Assigned only in the creation branch of switchCalendarMode; filter clicks and the refresh
     * path call into it, so it must be set before they run.
     */
    private CalendarHubFragment currentCalendarFragment;

    private ImageView btnFilter;
    private GridView filterGrid;

    private ImageView background;

    /**
     * Starts as UNKNOWN so the first switchCalendarMode call with a real mode differs and creates
     * a fragment.
     */
    private CalendarHubMode hubMode = CalendarHubMode.UNKNOWN;
    /**
     * Set when a result with request code 201 starts a reload; the next switchCalendarMode call
     * then takes the refresh path whatever mode it gets, and clears the flag.
     */
    private boolean fromActivityCallback;

    private LinearLayout loadingBar;

    @Override
    public void attachBaseContext(Context base) {
        // Wraps the base context with the locale held in ApplicationContext, so this activity's
        // resources and strings resolve in that language.
        super.attachBaseContext(MyContextWrapper.wrap(base,
                ApplicationContext.getInstance().getLocale()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                // Request 200 returns an item under the "result" extra, which goes to the fragment
                // found by its tag when that fragment is a CalendarDetailsFragment.
                ActivityFeedItem item = (ActivityFeedItem) data.getSerializableExtra("result");
                Fragment f = getSupportFragmentManager().findFragmentByTag("ActivityCalendarDetailsFragment");
                if (f instanceof CalendarDetailsFragment) {
                    ((CalendarDetailsFragment) f).updateActivity(item);
                    // Detaching and reattaching the same fragment rebuilds its view so it shows
                    // the updated item; commitAllowingStateLoss lets this run even after the
                    // activity's state was saved, where commit would throw.
                    getSupportFragmentManager().beginTransaction()
                            .detach(f)
                            .attach(f)
                            .commitAllowingStateLoss();
                }
            }

            if(requestCode == 201){
                // Request 201 shows the spinner, resets the manager and fetches the same ±100-day
                // window again; requestedCalendarContentReady or requestedCalendarContentFailed
                // hides the spinner.
                startSpinner();
                CalendarDayManager.instance(this).resetManager();
                CalendarDayManager.instance(this).requestDayInterval(DateUtil.addDays(-100, new Date()),DateUtil.addDays(100, new Date()), this);
                fromActivityCallback = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack the press leaves the activity rather than popping a fragment,
        // so only then is the shared manager reset.
        if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
            CalendarDayManager.instance(this).resetManager();
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendar);

        loadingBar = findViewById(R.id.fragment_details_progress);
        loadingBar.setVisibility(View.VISIBLE);

        segmentedController = findViewById(R.id.fragment_calendar_segment);
        segmentedController.setPosition(0);
        // Creates the day fragment now, since hubMode is still UNKNOWN; this sets
        // currentCalendarFragment, which the filterChanged call below needs.
        switchCalendarMode(CalendarHubMode.DAY);

        segmentedController.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(RadioRealButton button, int position) {
                // Positions 0, 1 and 2 map to DAY, WEEK and MONTH; switchCalendarMode sets the
                // same positions back, so control and mode stay in step.
                if(position == 0){
                    switchCalendarMode(CalendarHubMode.DAY);
                }else if(position == 1){
                    switchCalendarMode(CalendarHubMode.WEEK);
                }else if(position == 2){
                    switchCalendarMode(CalendarHubMode.MONTH);
                }
            }
        });

        btnFilter = findViewById(R.id.fragment_calendar_filter_button);

        filterGrid = findViewById(R.id.calendar_filter_grid);
        final FilterItemAdaptor filterAdaptor = new FilterItemAdaptor(this);
        filterGrid.setAdapter(filterAdaptor);
        filterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the type in the shared manager, then notifyDataSetChanged makes the grid
                // redraw so getView reads the new state, and the shown fragment re-filters its
                // items.
                CalendarDayManager.instance(CalendarHubActivity.this).toggleFilterType((CalendarItemType) filterAdaptor.getItem(position));
                filterAdaptor.notifyDataSetChanged();
                currentCalendarFragment.filterChanged();
            }
        });

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterGrid.setVisibility(filterGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        currentCalendarFragment.filterChanged();

        // When this request finishes, requestedCalendarContentReady calls switchCalendarMode with
        // the mode shown, which only refreshes the fragment, also if the user picked another mode
        // meanwhile.
        CalendarDayManager.instance(this).requestDayInterval(DateUtil.addDays(-100, new Date()),DateUtil.addDays(100, new Date()), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CalendarDayManager.instance(this).resetManager();
    }

    @Override
    public void requestedCalendarContentReady(){
        loadingBar.setVisibility(View.GONE);
        // The argument equals hubMode here, so this always takes the refresh path of
        // switchCalendarMode and never creates a new fragment.
        switchCalendarMode(hubMode);
    }

    @Override
    public void requestedCalendarContentFailed() {
        loadingBar.setVisibility(View.GONE);
    }

    public void switchCalendarMode(CalendarHubMode mode){
        // A new fragment is built only when the mode changes and no 201 reload is pending;
        // otherwise the flag is cleared and the current fragment refreshes in place. Example: in
        // WEEK, tapping MONTH creates a month fragment, while tapping WEEK again only refreshes.
        if(hubMode != mode && !fromActivityCallback){
            CalendarHubFragment calendarFragment = null;
            BaseFragment fragment = null;

            switch (mode) {

                case DAY:
                    hubMode = CalendarHubMode.DAY;
                    CalendarDayFragment dayFrag = CalendarDayFragment.newInstance(this);
                    calendarFragment = dayFrag;
                    fragment = dayFrag;
                    segmentedController.setPosition(0);
                    break;

                case WEEK:
                    hubMode = CalendarHubMode.WEEK;

                    CalendarWeekFragment weekFragment = CalendarWeekFragment.newInstance(this);
                    calendarFragment = weekFragment;
                    fragment = weekFragment;
                    segmentedController.setPosition(1);
                    break;

                case MONTH:
                    hubMode = CalendarHubMode.MONTH;

                    CalendarMonthFragment monthFragment = CalendarMonthFragment.newInstance(this);
                    calendarFragment = monthFragment;
                    fragment = monthFragment;
                    segmentedController.setPosition(2);
                    break;
            }

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.calendar_hub_container, fragment);

            transaction.commit();

            currentCalendarFragment = calendarFragment;

            currentCalendarFragment.activatedFromHub();
        }else{
            fromActivityCallback = false;
            currentCalendarFragment.refreshHubFragment();
        }
    }

    private void updateFilterButtonIcon() {

    }

    public enum CalendarHubMode{
        DAY, WEEK, MONTH, UNKNOWN
    }

    public void activateMonth(){
        // Child 2 of the segmented control is the MONTH button, matching position 2 in the click
        // listener.
        segmentedController.getChildAt(2).setEnabled(true);
    }

    public void deactivateMonth(){
        segmentedController.getChildAt(2).setEnabled(false);
    }

    public void refresh(){
        // recreate restarts the activity, so onCreate runs again, shows the day view and issues a
        // new data request.
        this.recreate();
    }

    public void startSpinner(){
        loadingBar.setVisibility(View.VISIBLE);
    }

    public void stopSpinner(){
        loadingBar.setVisibility(View.GONE);
    }
}
