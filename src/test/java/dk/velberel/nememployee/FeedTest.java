/*
 * Drives the signed-in main screen under Robolectric against a StubServer that is started before
 * each test and stopped after it. The tests check what the home feed lists and what tapping its
 * rows, attachments, collage, gallery, conference button and header opens. Each test begins in
 * signIn, which clears the profile, signs in and waits for a News row, so every test starts from a
 * loaded first page. The helpers read the feed adapter's items, find a row by type and title and
 * scroll it into view, gather the shown texts under a view, and wait for the next activity that an
 * activity starts.
 */
package dk.velberel.nememployee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dk.velberel.nememployee.activities.ConferenceActivity;
import dk.velberel.nememployee.activities.MiniGalleryActivity;
import dk.velberel.nememployee.activities.OldVideoActivity;
import dk.velberel.nememployee.activities.VideoActivity;
import dk.velberel.nememployee.feed.model.FeedItem;
import dk.velberel.nememployee.feed.model.FeedItemType;
import dk.velberel.nememployee.feed.model.MediaItem;
import dk.velberel.nememployee.fragments.DetailsFragment;
import dk.velberel.nememployee.fragments.FeedFragment;
import dk.velberel.nememployee.fragments.NewGalleryFragment;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.newgallery.AlbumItem;
import stubserver.StubServer;

/**
 * The home feed and what it opens, through MainActivity and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Started for each test in signIn and stopped in stopServer. Some tests stop it early to make
     * requests fail, and it is then stopped a second time in stopServer.
     */
    private StubServer server;
    /**
     * The main activity that signInToMain returns. The feed, gallery and conference rows are all
     * looked up through its views and fragment manager.
     */
    private FragmentActivity main;

    @Before
    public void signIn() throws Exception {
        // Clears the profile held by Profile before signing in, so a profile from an earlier test
        // is not reused.
        Profile.setSelf(null);
        server = AppDriver.startServer();
        main = (FragmentActivity) AppDriver.signInToMain("anna", "Sunflower1");
        // The feed loads after sign-in, so the tests only start once at least one News row is in
        // the adapter.
        AppDriver.idleUntil(() -> count(FeedItemType.News) > 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private FeedFragment feed() {
        // Reads whichever fragment is in the main container. This cast fails while another
        // fragment, such as DetailsFragment, sits on top of the feed.
        return (FeedFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /**
     * Copies the adapter's current items into a fresh list. Each call reflects the adapter at that
     * moment, which lets idleUntil conditions see new pages arrive.
     */
    private List<FeedItem> items() {
        List<FeedItem> items = new ArrayList<>();
        for (int i = 0; i < feed().adapter.getItemCount(); i++) {
            items.add(feed().adapter.getItem(i));
        }
        return items;
    }

    /** The items about children, not the rows the feed adds around them. */
    private long regular() {
        // Counts items whose type lies between Activity and Conference, both included, in the
        // enum's declared order, and leaves out CheckIn. Rows of types declared outside that range
        // are not counted.
        return items().stream().filter(i -> i.getFeedType().compareTo(FeedItemType.Activity) >= 0
                && i.getFeedType().compareTo(FeedItemType.Conference) <= 0 && i.getFeedType() != FeedItemType.CheckIn).count();
    }

    /**
     * Counts the adapter items of exactly this type. It gives 0 when the feed is empty.
     */
    private int count(FeedItemType type) {
        int count = 0;
        for (FeedItem item : items()) {
            count += item.getFeedType() == type ? 1 : 0;
        }
        return count;
    }

    /** The row of the first item with that title (or of that type), scrolled into view. */
    private View row(FeedItemType type, String title) {
        RecyclerView list = main.findViewById(R.id.my_recycler_view);
        List<FeedItem> items = items();
        for (int i = 0; i < items.size(); i++) {
            // A null title matches the first row of the type, so calls such as row(MealPlan, null)
            // take the first MealPlan row.
            if (items.get(i).getFeedType() == type && (title == null || title.equals(items.get(i).getTitle()))) {
                list.scrollToPosition(i);
                // The condition is true at once. This gives the recycler a pass to lay out the row
                // it scrolled to before its view holder is read.
                AppDriver.idleUntil(() -> true);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Fails the test with the type named when no row matches, rather than returning null.
        throw new AssertionError("no " + type + " row");
    }

    /**
     * Collects the text of every shown TextView under the view, depth first in child order. Hidden
     * text is left out, so a check with contains sees only what a person would see.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private Intent nextIntent(Activity activity) {
        Intent[] next = new Intent[1];
        // A one-element array carries the intent out of the lambda, because a lambda can only
        // capture effectively final locals. It waits until the shadow reports a started activity.
        AppDriver.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void homeShowsEveryRowTypeFromTheServer() {
        // Every FeedItemType value must appear at least once in the first page the server returns.
        for (FeedItemType type : FeedItemType.values()) {
            assertTrue(type + " row", count(type) > 0);
        }
        // The first page holds 10 items counted by regular, with the Meta, CheckIn and other added
        // rows excluded.
        assertEquals(10, regular());
        assertTrue(texts(row(FeedItemType.MealPlan, null)).contains("Lunch: Fish cakes"));
        assertTrue(texts(row(FeedItemType.Overview, null)).contains("Emma ate lunch at 12:10"));
        // Ida's name begins with a space; her reply still shows.
        assertTrue(texts(row(FeedItemType.Activity, null)).contains("Emma and Ida"));
        assertTrue(texts(row(FeedItemType.Sticky, null)).contains("Outdoor day survey: 100% outside"));
        assertTrue(texts(row(FeedItemType.WorkScheduleMine, null)).containsAll(List.of("Schedule: Anna", "Anna Jensen", "15:00 - 17:30")));
        assertTrue(texts(row(FeedItemType.Notification, null)).contains("Reminder: Noahs playdate with Ida"));
    }

    @Test
    public void scrollingAppendsTheNextPageAndRefreshKeepsOnlyTheLeadingRows() throws Exception {
        RecyclerView list = main.findViewById(R.id.my_recycler_view);
        // Scrolling to the last row makes the feed ask for the next page. The wait ends when the
        // last item is the welcome news, which brings regular to 13, 3 more than the first page.
        list.scrollToPosition(items().size() - 1);
        AppDriver.idleUntil(() -> "Welcome to the new app".equals(items().get(items().size() - 1).getTitle()));
        assertEquals(13, regular());

        // SwipeRefreshLayout has no public way to fire its refresh listener, so the test reads the
        // private mListener field and calls onRefresh as a pull-down would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(feed().swipeContainer)).onRefresh();

        // Right after the refresh and before the reload, only the two leading rows, Meta then
        // CheckIn, are left.
        assertEquals(2, items().size());
        assertEquals(FeedItemType.Meta, items().get(0).getFeedType());
        assertEquals(FeedItemType.CheckIn, items().get(1).getFeedType());
        AppDriver.idleUntil(() -> count(FeedItemType.News) > 0);
        assertEquals(10, regular());
        // After the reload the feed is back to the first page: 10 regular items and a single
        // Sticky row, not one per load.
        assertEquals(1, count(FeedItemType.Sticky));
        // Rows are reused after the refresh; one that showed an item without media shows media again.
        assertTrue(row(FeedItemType.News, "Summer party on Friday").findViewById(R.id.feed_collage_main).isShown());
        assertTrue(row(FeedItemType.Diary, "Singing in the red room").findViewById(R.id.feed_collage_main).isShown());
    }

    @Test
    public void pushMessageAboutTheFeedOpensItOverHome() {
        // Builds the intent a push message opens, with followUpClass set to News.
        Intent push = new Intent(main, dk.velberel.nememployee.activities.MainActivity.class)
                .putExtra("followUpClass", dk.velberel.nememployee.models.cloudmessaging.CloudMessageType.News);
        FragmentActivity opened = (FragmentActivity) Robolectric.buildActivity(dk.velberel.nememployee.activities.MainActivity.class, push).setup().get();
        // One back-stack entry means the feed was pushed over the home screen instead of replacing
        // it.
        AppDriver.idleUntil(() -> opened.getSupportFragmentManager().getBackStackEntryCount() == 1);
        assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof FeedFragment);
    }

    private DetailsFragment openNews() {
        // Taps the news row and waits until DetailsFragment replaces the feed in the main
        // container.
        row(FeedItemType.News, "Summer party on Friday").performClick();
        AppDriver.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof DetailsFragment);
        return (DetailsFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    @Test
    public void tappingARowOpensItsDetails() {
        List<String> texts = texts(openNews().getView());
        assertTrue(texts.contains("Summer party on Friday"));
        // The body is matched with startsWith because the shown text may go on after this
        // sentence.
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("We grill from 15:00. Bring a salad.")));

        // Pops the news details so the feed is back in the container before the meal plan row is
        // looked up.
        main.getSupportFragmentManager().popBackStackImmediate();
        row(FeedItemType.MealPlan, null).performClick();
        AppDriver.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof DetailsFragment);
        android.view.ViewGroup days = main.findViewById(R.id.fragment_details_container);
        // The meal plan details hold five day views. The one at index 2 must show only its day
        // name and its lunch.
        assertEquals(5, days.getChildCount());
        assertEquals(List.of("Wednesday", "Lunch: Vegetable soup"), texts(days.getChildAt(2)));
    }

    /** Taps the attachment icon of the news details and picks the file at that position. */
    private void download(int which) {
        // Taps the second attachment icon of the opened news, which shows a list dialog of the
        // attached files.
        openNews().getView().findViewById(R.id.feed_shared_content_second_attachment).performClick();
        AlertDialog files = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks the dialog's entry at position 1 so the positions passed in are known: 0
        // downloads the packing list and 1 asks for the old menu.
        assertEquals("Old menu", files.getListView().getAdapter().getItem(1));
        files.getListView().performItemClick(null, which, which);
        // The progress dialog is captured right after the pick, so the wait can end when that
        // dialog closes.
        Dialog progress = ShadowDialog.getLatestDialog();
        AppDriver.idleUntil(() -> !progress.isShowing());
    }

    @Test
    public void attachmentIsDownloadedFromTheServerAndOpened() throws Exception {
        download(0);

        // The started activity's intent wraps the view intent in EXTRA_INTENT, so the view intent
        // is read from that extra.
        Intent view = nextIntent(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        Uri uri = view.getData();
        // The file reaches the viewer through a content URI of the app's provider authority, not
        // as a plain file path.
        assertEquals("dk.velberel.nememployee.pme.provider", uri.getAuthority());
        assertEquals("packing-list.txt", uri.getLastPathSegment());
        // The downloaded file lands in the app's external Download directory under its own name.
        File file = new File(main.getExternalFilesDir("Download"), "packing-list.txt");
        assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("Sun hat"));
    }

    @Test
    public void attachmentMissingOnTheServerOpensNothing() {
        download(1);

        // Neither a viewer nor a local file may appear when the server does not have the file.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(new File(main.getExternalFilesDir("Download"), "old-menu.txt").exists());
    }

    @Test
    public void collageOpensPicturesInTheGalleryAndVideosInThePlayer() throws Exception {
        row(FeedItemType.News, "Summer party on Friday").findViewById(R.id.feed_collage_main).performClick();
        Intent gallery = nextIntent(main);
        assertEquals(MiniGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        Activity pictures = AppDriver.start(gallery);
        // The news collage opens MiniGalleryActivity, whose pager holds two pictures for this
        // item.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) pictures.findViewById(R.id.gallery_pager)).getAdapter().getCount());

        row(FeedItemType.Diary, "Singing in the red room").findViewById(R.id.feed_collage_main).performClick();
        Intent video = nextIntent(main);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        Activity player = AppDriver.start(video);
        VideoView videoView = player.findViewById(R.id.native_video_view);
        // The player streams the video straight from the server's /videos/7 path.
        assertEquals(server.baseUrl() + "/videos/7", shadowOf(videoView).getVideoURIString());
        // VideoView keeps the headers given with setVideoURI in the private mHeaders field.
        // Reading it shows the Assemble-Metadata header carries the session token from
        // VolleySingleton.
        Field headers = VideoView.class.getDeclaredField("mHeaders");
        headers.setAccessible(true);
        assertTrue(((Map<?, ?>) headers.get(videoView)).get("Assemble-Metadata").toString().contains(
                dk.velberel.nememployee.api.VolleySingleton.getInstance().getToken()));

        // Raises a player error with what set to 1, the value of MediaPlayer.MEDIA_ERROR_UNKNOWN.
        // The player then starts OldVideoActivity.
        shadowOf(videoView).getOnErrorListener().onError(null, 1, 0);
        Intent fallback = nextIntent(player);
        assertEquals(OldVideoActivity.class.getName(), fallback.getComponent().getClassName());
        // The fallback gets the same media item, whose Id 7 matches the streamed /videos/7.
        assertEquals("7", ((MediaItem) fallback.getSerializableExtra("item")).Id);
    }

    @Test
    public void galleryShowsAChildsMediaOpensItAndSavesTheChosenOnes() throws Exception {
        ((NavigationView) main.findViewById(R.id.main_menu)).getMenu().performIdentifierAction(R.id.nav_gallery, 0);
        AppDriver.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof NewGalleryFragment);
        GridView grid = main.findViewById(R.id.gallery_fragment_grid);
        // The grid first lists three album entries.
        assertEquals(3, grid.getAdapter().getCount());

        // Tapping an album loads its media into the same grid. The wait ends once the first entry
        // is a MediaItem and the count is three.
        grid.performItemClick(null, 0, 0);
        AppDriver.idleUntil(() -> grid.getAdapter().getCount() == 3 && grid.getAdapter().getItem(0) instanceof MediaItem);
        grid.performItemClick(null, 0, 0);
        Intent opened = nextIntent(main);
        assertEquals(MiniGalleryActivity.class.getName(), opened.getComponent().getClassName());
        // A second tap at position 0 opens that media in MiniGalleryActivity, with index 0 as the
        // starting position.
        assertEquals(0, opened.getIntExtra("index", -1));

        // A long press at position 0 starts selection with that item. The tap at position 1 then
        // adds a second item, so saving queues two DownloadManager requests, one for images/11 and
        // one for images/12.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        grid.performItemClick(null, 1, 1);
        main.findViewById(R.id.fragment_gallery_header_save).performClick();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(2, shadowOf(downloads).getRequestCount());
        assertEquals(Uri.parse(server.baseUrl() + "/images/11"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
        assertEquals(Uri.parse(server.baseUrl() + "/images/12"), shadowOf(shadowOf(downloads).getRequest(1)).getUri());
        // Saving ends selection mode, so the save button is hidden again.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.fragment_gallery_header_save).getVisibility());

        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        // With two downloads queued, no notification is expected after the first completion
        // broadcast, and exactly one after the second.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        AppDriver.idleUntil(() -> true);
        assertEquals(0, shadowOf(notifications).size());
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        AppDriver.idleUntil(() -> true);
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void galleryLeftWhileSelectingHidesSaveAndAFailedLoadStillGoesBack() {
        ((NavigationView) main.findViewById(R.id.main_menu)).getMenu().performIdentifierAction(R.id.nav_gallery, 0);
        AppDriver.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof NewGalleryFragment);
        GridView grid = main.findViewById(R.id.gallery_fragment_grid);
        grid.performItemClick(null, 0, 0);
        AppDriver.idleUntil(() -> grid.getAdapter().getCount() == 3 && grid.getAdapter().getItem(0) instanceof MediaItem);
        // Starts selection inside the album, then goes back. Back must return the grid to the
        // album list and hide the save button.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        main.onBackPressed();
        assertTrue(grid.getAdapter().getItem(0) instanceof AlbumItem);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.fragment_gallery_header_save).getVisibility());

        // Stopping the server makes the next album load fail. The test waits for the refresh
        // spinner to stop, then checks that back still restores the album list.
        server.stop();
        grid.performItemClick(null, 1, 1);
        AppDriver.idleUntil(() -> true);
        SwipeRefreshLayout spinner = main.findViewById(R.id.gallery_fragment_swipe);
        AppDriver.idleUntil(() -> !spinner.isRefreshing());
        main.onBackPressed();
        assertTrue(grid.getAdapter().getItem(0) instanceof AlbumItem);
    }

    /**
     * Kept from book so that receiveResult can hand back the booking activity's result with the
     * same intent it was started with.
     */
    private Intent bookingIntent;

    /** Opens booking from the conference row and picks the first free time for each child named. */
    private ConferenceActivity book(int... children) throws Exception {
        row(FeedItemType.Conference, null).findViewById(R.id.feed_row_conference_participate).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Checks the request code the booking is started with for a result.
        assertEquals(201, started.requestCode);
        bookingIntent = started.intent;
        ConferenceActivity booking = Robolectric.buildActivity(ConferenceActivity.class, bookingIntent).setup().get();
        android.view.ViewGroup choosers = booking.findViewById(R.id.activity_conference_container);
        // The booking screen has one chooser per child, two for this profile. In each chooser the
        // child at index 1 is a RadioGroup of times, and its first button is the earliest free
        // time.
        assertEquals(2, choosers.getChildCount());
        for (int child : children) {
            RadioGroup slots = (RadioGroup) ((android.view.ViewGroup) choosers.getChildAt(child)).getChildAt(1);
            slots.check(slots.getChildAt(0).getId());
        }
        // The top bar's right button sends the chosen times.
        booking.findViewById(R.id.menu_topbar_right).performClick();
        return booking;
    }

    @Test
    public void bookedConferenceTimeIsSentAndShownInTheFeed() throws Exception {
        ConferenceActivity booking = book(0);
        // The booking activity finishes only once the server has accepted the time.
        AppDriver.idleUntil(booking::isFinishing);

        // Feeds the booking's result intent back to main as its activity result, which updates the
        // conference row.
        shadowOf(main).receiveResult(bookingIntent, Activity.RESULT_OK, shadowOf(booking).getResultIntent());
        View conference = row(FeedItemType.Conference, null);
        // The row lists the booked child as Emma followed by the 14:00-14:20 slot. Only the start
        // and end of the text are matched.
        assertTrue(texts(conference).stream().anyMatch(t -> t.startsWith("Emma (") && t.endsWith(" 14:00-14:20)")));
        assertEquals("Change booking", ((TextView) conference.findViewById(R.id.feed_row_conference_participate)).getText());
    }

    @Test
    public void conferenceTimeTakenByAnotherChildIsRefused() throws Exception {
        // Both children get the same first free time, so the server refuses the second booking.
        // The refusal shows as a toast, and the activity stays open.
        ConferenceActivity booking = book(0, 1);
        AppDriver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" 14:00:00 is already booked."));
        assertFalse(booking.isFinishing());
    }

    @Test
    public void headerShowsTheProfilesPictureAndStatusAndUnknownWithoutOne() {
        View meta = row(FeedItemType.Meta, null);
        // The header's avatar loads the profile's portrait from the server's /portraits/1.
        assertEquals(server.baseUrl() + "/portraits/1",
                ((dk.velberel.nememployee.api.image.RoundedNetworkImageView) meta.findViewById(R.id.imageview_meta_image_avatar)).getImageURL());
        ImageView status = meta.findViewById(R.id.imageview_meta_image_status);
        // Robolectric's drawable shadow reports the resource the status icon was built from. For
        // the signed-in profile this is the checked-out border.
        assertEquals(R.drawable.status_checkedout_border, shadowOf(status.getDrawable()).getCreatedFromResId());

        // With the profile's state cleared, rebinding row 0 must show the absent border instead.
        Profile.getInstance().state = null;
        feed().adapter.notifyItemChanged(0);
        status = row(FeedItemType.Meta, null).findViewById(R.id.imageview_meta_image_status);
        assertEquals(R.drawable.status_absent_border, shadowOf(status.getDrawable()).getCreatedFromResId());
    }
}
