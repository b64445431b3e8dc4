/*
 * Shows a paged activity feed in a RecyclerView with pull-to-refresh, a one-time overlay and a
 * sliding go-to-top button. Page 0 comes from an init request that also carries stickies,
 * notifications, a work schedule and future-registration flags; later pages are fetched by offset
 * page*pageSize. A boolean lock keeps at most one request in flight: pages asked for while locked
 * wait in a FIFO queue, and handleLock starts the next one after each response or error. The
 * endless scroll listener asks for the next page only after a page-0 response has set canLoadMore.
 * Pull-to-refresh and a nearly empty adapter on resume both reset the page counters and start
 * again at page 0.
 */
package dk.velberel.nememployee.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dk.velberel.nememployee.Interfaces.OnFeedViewClicked;
import dk.velberel.nememployee.R;
import dk.velberel.nememployee.abstracts.EndlessRecyclerOnScrollListener;
import dk.velberel.nememployee.activities.ActivityCallbackListener;
import dk.velberel.nememployee.api.Config;
import dk.velberel.nememployee.api.NetworkListener;
import dk.velberel.nememployee.api.VolleyFeedHandles;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.area.checkinandout.CheckinAndOutFragment;
import dk.velberel.nememployee.area.genericform.models.WorkScheduleRoomElement;
import dk.velberel.nememployee.feed.FeedAdapter;
import dk.velberel.nememployee.feed.model.ActivityFeedItem;
import dk.velberel.nememployee.feed.model.CalendarItem;
import dk.velberel.nememployee.feed.model.CheckInFeedItem;
import dk.velberel.nememployee.feed.model.ConferenceFeedItem;
import dk.velberel.nememployee.feed.model.FeedItem;
import dk.velberel.nememployee.feed.model.FeedItemType;
import dk.velberel.nememployee.feed.model.FutureRegistrations;
import dk.velberel.nememployee.feed.model.IFeedItem;
import dk.velberel.nememployee.feed.model.InitFeedItem;
import dk.velberel.nememployee.feed.model.MetaFeedItem;
import dk.velberel.nememployee.feed.model.NotificationFeedItem;
import dk.velberel.nememployee.feed.model.stickies.StickyFeedItem;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.utils.AppCacheUtils;
import dk.velberel.nememployee.utils.ConfigUtils;
import dk.velberel.nememployee.utils.Converter;
import dk.velberel.nememployee.utils.ViewUtils;
import dk.velberel.nememployee.views.OnDetailsSwitch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The host activity must implement OnFragmentInteractionListener, or onAttach throws, and is cast
 * to OnDetailsSwitch when the adapter is built.
 */
public class FeedFragment extends Fragment {



    /**
     * Pairs a page number with a list of feed items; the list starts empty rather than null.
     */
    public class SwipeCache {

        private List<FeedItem> items = new ArrayList<>();

        public List<FeedItem> getItems() {
            return items;
        }

        public int getPage() {
            return page;
        }

        public void setItems(List<FeedItem> items) {
            this.items = items;
        }

        public void setPage(int page) {
            this.page = page;
        }

        private int page;
    }


    public enum ClickType {
        DETAILS,
        GALLERY
    }

    public SwipeRefreshLayout swipeContainer;
    public EndlessRecyclerOnScrollListener scrollListener;
    /**
     * 0 means the signed-in user's own feed; any other id is passed as an extra argument to the
     * feed requests and stamped on every received item as preferedUserId.
     */
    public int selectedUserId = 0;
    /**
     * FIFO of page numbers requested while a request was in flight; it is created in onCreateView,
     * so addItems and handleLock depend on the view having been created first.
     */
    public ArrayList<Integer> queue;
    /**
     * Index of the last page requested; onLoadMore pre-increments it, so the first
     * scroll-triggered load asks for page 1.
     */
    public int atPage = 0;
    /**
     * True from the moment addItems starts a request until handleLock runs in its response or
     * error callback.
     */
    public boolean locked = false;
    /**
     * Stays false until a page-0 response arrives, so the scroll listener cannot request page 1
     * before the first page is in the adapter.
     */
    public boolean canLoadMore = false;
    /**
     * Items per page; page n starts at offset n*pageSize, e.g. page 3 asks for 10 items from
     * offset 30.
     */
    private final int pageSize = 10;
    public FeedAdapter adapter;
    private List<FeedItem> list = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private boolean shouldRefresh = false;
    private HashMap<Integer,SwipeCache>cacheMap;
    private Button gotoTopButton;
    /**
     * Running sum of scroll deltas; while it is under 1000 the go-to-top button is held at its
     * lowest margin.
     */
    private int totalScrolled = 0;

    private LinearLayout mOverlay;
    /**
     * Read only in onCreateView; when true the overlay is shown once, and addItemsToAdapter hides
     * it when items arrive.
     */
    private boolean firstStart = false;

    /**
     * Checks the profile's check-in flag; insertCheckInItem then checks feature access and skips
     * duplicates.
     */
    private void addCheckInItems() {
        if(Profile.getInstance().isCheckinAndOutAllowed()) {
            insertCheckInItem();
        }
    }

    /**
     * Decides what to do with the InitFeedItem, currently we handle:
     * FeedItem
     * Stickies
     * NotificationItems
     * WorkSchedule
     * FutureRegistrations
     */
    private synchronized void handleInitFeedItem(final InitFeedItem fitem,final int page){
        // A null response or null FeedItems skips all content handling but still falls through to
        // handleLock, so queued pages are not stranded.
        if(fitem != null) {
            if(fitem.FeedItems != null) {
                addItemsToAdapter(Arrays.asList(fitem.FeedItems));
                addStickies(fitem.StickyItems);
                addNotifications(fitem.NotificationItems);
                addWorkSchedule(fitem.workhoursOverview);

                // Each flag is OR-ed over all registrations: entries with HasFutureIllness false
                // and true give true, and an empty array leaves all three false before they are
                // cached.
                boolean anyIllness = false;
                boolean anyDayOff = false;
                boolean anyDailyMessages = false;

                for (FutureRegistrations iFutureRegistrations : fitem.futureRegistrations) {
                    anyIllness = anyIllness || iFutureRegistrations.HasFutureIllness;
                    anyDayOff = anyDayOff || iFutureRegistrations.HasFutureDayOff;
                    anyDailyMessages = anyDailyMessages || iFutureRegistrations.HasFutureDailyMessages;
                }

                AppCacheUtils.getInstance(getActivity()).setIllnessAbsense(anyIllness);
                AppCacheUtils.getInstance(getActivity()).setVacationAbsense(anyDayOff);
                AppCacheUtils.getInstance(getActivity()).setFutureDailyMessages(anyDailyMessages);

            }
        }
        // Unlocking only after the items are added means a queued page starts after this page's
        // content is in the adapter, keeping pages in order.
        handleLock();
        if(page == 0) {
            canLoadMore = true;
        }
    }


    /**
     * Four paths: own feed or selected user's feed, each split into the page-0 init request and
     * the offset request for later pages. When a request is already running, the page is queued
     * instead of fetched.
     */
    public void addItems(final int page) {
        // Blocks the calling thread for 50 ms before deciding whether to request or queue.
        delayForCancel(50);
        final VolleyFeedHandles handles = new VolleyFeedHandles(this.getActivity());

        if (!locked) {
            locked = true;

            if (selectedUserId == 0) {

                // Page 0 goes to the init endpoint so the extra content is loaded with the first
                // items; later pages use the plain offset request.
                if(page ==0){
                    handles.getInitFeedItems(Profile.getInstance().getId(), pageSize,new NetworkListener<InitFeedItem>() {
                        @Override
                        public void onError(String error, int statusCode) {
                            // Errors stop the spinner and release the lock, so any queued page is
                            // still tried.
                            swipeContainer.setRefreshing(false);
                            handleLock();
                        }

                        @Override
                        public void acceptResponse(InitFeedItem feeditem) {

                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                // on mainthread
                            }

                            handleInitFeedItem(feeditem,page);
                        }
                    });
                }
                else{
                    // Offset is page*pageSize, so page 2 requests 10 items starting at 20.
                    handles.getFeedItems(Profile.getInstance().getId(),page*pageSize,pageSize, new NetworkListener<List<IFeedItem>>() {
                        @Override
                        public void onError(String error, int statusCode) {
                            swipeContainer.setRefreshing(false);
                            handleLock();
                        }

                        @Override
                        public void acceptResponse(List<IFeedItem> feeditem) {
                            addItemsToAdapter(feeditem);
                            handleLock();
                            if(page == 0) {
                                canLoadMore = true;
                            }
                        }
                    });
                }


            }

            else{

                // Same calls as above, with selectedUserId passed as the trailing argument.
                if(page ==0){
                    handles.getInitFeedItems(Profile.getInstance().getId(), pageSize,new NetworkListener<InitFeedItem>() {
                        @Override
                        public void onError(String error, int statusCode) {
                            swipeContainer.setRefreshing(false);
                            handleLock();
                        }

                        @Override
                        public void acceptResponse(InitFeedItem feeditem) {
                            handleInitFeedItem(feeditem,page);
                        }
                    },selectedUserId);
                }
                else {
                    handles.getFeedItems(Profile.getInstance().getId(), page * pageSize, pageSize, new NetworkListener<List<IFeedItem>>() {
                    @Override
                    public void onError(String error, int statusCode) {
                        // Status 401 sends the user to the logout flow before the usual cleanup.
                        if (statusCode == 401) {
                            // The token was invalid, we need to make the user login again
                            ViewUtils.logUserOut(getActivity());
                        }
                        swipeContainer.setRefreshing(false);
                        handleLock();
                    }

                    @Override
                    public void acceptResponse(List<IFeedItem> feeditem) {
                        addItemsToAdapter(feeditem);
                        handleLock();
                        if (page == 0) {
                            canLoadMore = true;
                        }
                    }
                }, selectedUserId);
                }
            }
        } else {
            // handleLock pulls this page off the queue once the current request finishes.
            queue.add(page);
        }
    }

    /**
     * Every element must be a FeedItem, or the cast throws ClassCastException. Each item is tagged
     * with selectedUserId, appended to the adapter as one batch, and the spinner and overlay are
     * cleared.
     */
    public void addItemsToAdapter(List<IFeedItem> feeditem) {
        if(mOverlay != null) {
            mOverlay.setVisibility(View.GONE);
        }
        ArrayList<FeedItem> items   = new ArrayList<FeedItem>();
        for (IFeedItem i : feeditem) {
            FeedItem fitem = (FeedItem) i;
            fitem.preferedUserId = selectedUserId;
            items.add(fitem);
        }
        adapter.addItems(items);
        swipeContainer.setRefreshing(false);
    }

    /**
     * A null array is skipped; the adapter only receives non-null notification and sticky arrays.
     */
    private void addNotifications(NotificationFeedItem[] notificationItems) {
        if(notificationItems != null)
            adapter.addNotifications(notificationItems);
    }

    private void addWorkSchedule(WorkScheduleRoomElement[] description) {

        adapter.addWorkSchedule(description);

    }

    private void addStickies(StickyFeedItem[] stickyItems) {
        if(stickyItems != null)
            adapter.addStickies(stickyItems);
    }


    /**
     * Builds a Meta item with seven calendar days, today plus the next six, and appends it only if
     * the adapter's first item is not already Meta. This keeps repeated calls from onCreateView
     * and onResume from stacking a second leading Meta item.
     */
    public void addMetaItem(){
        MetaFeedItem newItem = new MetaFeedItem();
        newItem.setFeedItemType(FeedItemType.Meta);
        if(!(adapter.getItemCount() > 0 && adapter.getItem(0).getFeedType() == FeedItemType.Meta)) {
            newItem.children = new ArrayList<>();
            ArrayList<CalendarItem> calitems = new ArrayList<CalendarItem>();
            for (int i = 0;i < 7; i++) {
                // A fresh Calendar in Config.locale per iteration, moved i days ahead, so i=0 is
                // today and i=6 is six days later.
                Calendar cal = Calendar.getInstance(Config.locale);
                cal.setTime(new Date());
                cal.add(Calendar.DATE,i);

                CalendarItem item = new CalendarItem();
                item.date = cal.getTime();

                ArrayList<String> items = new ArrayList<String>();
                // Each day's events list holds one fixed string.
                items.add("bnetdebug");
                item.events = items;

                calitems.add(item);
            }
            newItem.calendarItems = calitems;
            adapter.addItem(newItem);
        }
    }

    /**
     * Sleeps the calling thread; an interrupt is printed and swallowed, so the method simply
     * returns early.
     */
    public void delayForCancel(int time){
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the lock and starts the oldest queued page; addItems locks again, so queued pages
     * run one at a time in FIFO order, each started by the previous one's callback.
     */
    public void handleLock(){
        locked = false;

        // handles the queue, as long as there are items in the queue, handle the next one.

        if(queue.size() > 0){
            int page = queue.get(0);
            queue.remove(0);
            addItems(page);
        }

    }

    /**
     * Inserts at index 1, just after the leading Meta item, only when the feature is enabled and
     * no check-in item is already listed.
     */
    public void insertCheckInItem() {

        if(Profile.getInstance().doesEmployeeHasAccessTo(ConfigUtils.CustomerFeatureType.CHECKINOUT)) {
            if (!adapter.isCheckInItemInList()) {
                final CheckInFeedItem newItem = new CheckInFeedItem();
                adapter.addItem(newItem, 1);

            }
        }

    }

    private OnFragmentInteractionListener mListener;

    public FeedFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    private View main;
    private RecyclerView mRecyclerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the previously inflated view when there is one, so the adapter, queue and listeners
     * are built once per fragment instance and survive view recreation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (null != main) {
            return main;
        }


        main = inflater.inflate(R.layout.fragment_feed, container, false);

        queue = new ArrayList<Integer>();


        // The adapter is backed by the fragment's own list. A click on a check-in item opens the
        // check-in screen only when the context implements ActivityCallbackListener.
        adapter = new FeedAdapter(list, getContext(), (OnDetailsSwitch) getActivity(), new OnFeedViewClicked() {
            @Override
            public void onCheckinViewClicked(@NotNull FeedItem item) {
                if(item.feedType == FeedItemType.CheckIn && (getContext() instanceof ActivityCallbackListener)) {
                    ActivityCallbackListener activityCallbackListener = (ActivityCallbackListener) getContext();
                    activityCallbackListener.switchFragment(CheckinAndOutFragment.Companion.newInstance());
                }
            }
        });


        swipeContainer = main.findViewById(R.id.swipeContainer);
        // Order matters: pending requests are cancelled before the lock is cleared and the queue
        // emptied, and locked must be false before addItems, otherwise page 0 would be queued
        // instead of requested. canLoadMore is reset so scrolling cannot load page 1 until the new
        // page 0 arrives.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final VolleySingleton vs = VolleySingleton.getInstance();
                vs.cancelPendingRequests();
                swipeContainer.setRefreshing(true);
                delayForCancel(100);
                locked = false;
                queue.clear();
                adapter.refreshStatus();
                adapter.removeAllButLeadingMetaAndCheckInItems();
                atPage = 0;
                scrollListener.resetCurrentPage();
                canLoadMore = false;
                addItems(atPage);
            }
        });
        swipeContainer.setColorSchemeResources(R.color.main);
        // Added before the adapter is attached, so the Meta item sits at position 0 and a later
        // check-in item at index 1 follows it.
        addMetaItem();
        mRecyclerView = main.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);

        gotoTopButton = main.findViewById(R.id.feed_goto_top_button);
        gotoTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        // The button's top margin moves between -70 dp and 10 dp, converted to pixels once when
        // the listener is created.
        scrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            private final int min = Converter.dpToPx(getContext(),-70);
            private final int max = Converter.dpToPx(getContext(),10);
            private int current = min;
            @Override
            public void onLoadMore(int currentPage) {
                if(canLoadMore) {
                    addItems(++atPage);
                }
            }

            // Scrolling down lowers the margin and scrolling up raises it, clamped to the range.
            // With 1 px per dp, current -70 and scrolled -50 give -20, which applies only once
            // totalScrolled is at least 1000; below that the margin is forced to min.
            @Override
            public void onScrollChange(int available, int scrolled) {
                totalScrolled += scrolled;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gotoTopButton.getLayoutParams();
                current -= scrolled;
                current = current > max ? max : current < min ? min : current;
                current = totalScrolled < 1000 ? min : current;
                layoutParams.topMargin = current;
                gotoTopButton.setLayoutParams(layoutParams);
            }
        };

        mRecyclerView.addOnScrollListener(scrollListener);

        mOverlay = main.findViewById(R.id.feedfragment_overlay);
        // Clearing the flag after showing the overlay keeps it from reappearing on later view
        // creation.
        if(firstStart) {
            mOverlay.setVisibility(View.VISIBLE);
            firstStart = false;
        }

        return main;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public static FeedFragment newInstance() {
        return new FeedFragment();
    }

    /**
     * Always returns true.
     */
    public boolean shouldCheckIfNotificationMode() {
        return true;
    }

    /**
     * Passes the updated item to the adapter, which matches and replaces it.
     */
    public void updateActivity(ActivityFeedItem item) {
        adapter.updateActivityFeedItem(item);
    }

    public void updateConference(ConferenceFeedItem item) {
        adapter.updateConferenceFeedItem(item);
    }

    public void init(){
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner so it is not left running while the fragment is paused.
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onResume(){
        super.onResume();
        // One or two items means the adapter holds only the leading Meta and possibly check-in
        // entries, so the feed is rebuilt from page 0.
        if(adapter.getItemCount() == 1 || adapter.getItemCount() == 2) {
            final VolleySingleton vs = VolleySingleton.getInstance();
            vs.cancelPendingRequests();
            delayForCancel(50);
            // Posted to the view's queue so the spinner is shown once the layout can handle it.
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(true);
                }
            });

            adapter.refreshStatus();
            // After clear, addMetaItem puts the Meta item first again, and the lock is released so
            // addItems requests page 0 at once instead of queuing it.
            adapter.clear();
            atPage = 0;
            totalScrolled = 0;
            scrollListener.resetCurrentPage();
            addMetaItem();
            locked = false;
            addItems(atPage);
            addCheckInItems();
        }
    }

    /**
     * Implemented by the host activity; the reference is held from onAttach until onDetach.
     */
    public interface OnFragmentInteractionListener {
        void childSwitch(int id);

    }

    /**
     * Takes effect only when called before the view is first created, since onCreateView reads it
     * on that pass only.
     */
    public void setFirstStart(boolean firstStart) {
        this.firstStart = firstStart;
    }
}
