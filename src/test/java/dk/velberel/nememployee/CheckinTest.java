/*
 * Drives the signed-in main screen through Robolectric to check several flows: check-in and
 * check-out, institution presence from geofences and beacons, the site picker, and the month, week
 * and day work-hour views with their registrations. Tests use helpers inherited from MainScreen
 * (open, waitFor, texts, current, idle) together with the local helpers below. cross delivers a
 * geofence transition straight to the app's broadcast receiver. chooseInDialog and listed work on
 * the newest AlertDialog's list, while type and accept fill in and submit a GenericFormFragment.
 * Results are read back from the server, from LocationHelper's static state and from Robolectric
 * shadows.
 */
package dk.velberel.nememployee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dk.velberel.nememployee.activities.MainActivity;
import dk.velberel.nememployee.area.checkinandout.CheckinAndOutFragment;
import dk.velberel.nememployee.area.genericform.fragments.GenericFormFragment;
import dk.velberel.nememployee.area.workhouroverview.WorkHourOverviewFragment;
import dk.velberel.nememployee.area.workhouroverview.WorkHourOverviewRegistrationFragment;
import dk.velberel.nememployee.calendar.models.CheckInStatusType;
import dk.velberel.nememployee.fragments.FeedFragment;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.reuseable.SitePickerListFragment;
import dk.velberel.nememployee.utils.RegionMonitoring.GeofenceManager;
import dk.velberel.nememployee.utils.RegionMonitoring.LocationHelper;
import dk.velberel.nememployee.utils.RegionMonitoring.RegionDetails;

/**
 * Check-in and out, the site picker, work hours and their registrations, and site presence, from
 * the main screen against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckinTest extends MainScreen {

    /**
     * Runs before every test in this order: clear the static overview, declare Bluetooth LE, then
     * sign in. Anything the main screen sets up at start therefore sees both the cleared overview
     * and the feature.
     */
    @Before
    public void signIn() throws Exception {
        // The overview lives in a static of the app's process; each test starts a new server.
        dk.velberel.nememployee.area.workhouroverview.WorkHourOverviewManager.Companion.setOverview(null);
        // The beacon tests read monitored regions and notifiers from BeaconManager straight after
        // sign-in, with no setup of their own.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Both location permissions are granted during sign-in, and the geofence and beacon tests
        // run under them.
        signInAsAnna(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    @Test
    public void theFeedTileChecksInAwayWithTheChosenReasonAndOutAgain() {
        waitFor("Check in or out");
        tap("Check in or out");
        tap(waitFor("Sunflower Nursery"));
        chooseInDialog("Blue room");
        // The reason dialog follows the room dialog. Waiting until the latest dialog lists a
        // reason makes sure chooseInDialog acts on the second dialog and not the room one.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && listed("Working from home"));
        chooseInDialog("Course or training");
        waitFor("Check out of Sunflower Nursery");
        // The shown label "Course or training" reaches the server as the value "Course".
        assertEquals("Course", server.checkinSelection("anna"));

        // Tapping the site while checked in there checks out, and the server then holds no
        // selection for anna.
        tap("Sunflower Nursery");
        waitFor("Check in from anywhere");
        assertNull(server.checkinSelection("anna"));
    }

    @Test
    public void aCheckOutWithoutACheckInShowsTheServersError() {
        open(R.id.nav_checkin_everywhere, CheckinAndOutFragment.class);
        // Only the local profile is marked CheckedIn, so the tap sends a check-out that the server
        // rejects. The server's message then appears as a toast.
        Profile.getInstance().getSiteById(11).checkinState = CheckInStatusType.CheckedIn;
        tap(waitFor("Sunflower Nursery"));
        AppDriver.idleUntil(() -> "You are not checked in at Sunflower Nursery.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anOnSiteInstitutionChecksInOnlyWhileTheUserIsThere() throws Exception {
        open(R.id.nav_checkin_everywhere, CheckinAndOutFragment.class);
        // Oak Tree is site 12 and allows check-in only on site. Until a transition arrives, its
        // row shows the not-near text, and tapping it opens no dialog.
        assertTrue(texts().contains("You are not near the institution, so you cannot check in here"));
        tap("Oak Tree Kindergarten");
        assertNull(ShadowDialog.getLatestDialog());

        cross(Geofence.GEOFENCE_TRANSITION_ENTER);
        assertTrue(LocationHelper.isInInstitution(12));
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // getNotificationChannel returns null for an unknown id, so this asserts that the
        // notification was posted on a channel registered with the manager.
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        tap("Oak Tree Kindergarten");
        chooseInDialog("Garden room");
        waitFor("Check out of Oak Tree Kindergarten");
        // Unlike the away check-in, no reason is asked for here, so the server records no
        // selection.
        assertNull(server.checkinSelection("anna"));

        cross(Geofence.GEOFENCE_TRANSITION_EXIT);
        assertFalse(LocationHelper.isInInstitution(12));
    }

    @Test
    public void aSitesBeaconInRangeMeansTheUserIsThere() {
        BeaconManager beacons = BeaconManager.getInstanceForApplication(main);
        // The first monitored region is expected to be Oak Tree's entrance. Reporting INSIDE to
        // every registered notifier marks site 12 as present.
        Region entrance = beacons.getMonitoredRegions().iterator().next();
        assertEquals("Oak Tree entrance", entrance.getUniqueId());
        for (MonitorNotifier notifier : beacons.getMonitoringNotifiers()) {
            notifier.didDetermineStateForRegion(MonitorNotifier.INSIDE, entrance);
        }
        assertTrue(LocationHelper.isInInstitution(12));

        for (MonitorNotifier notifier : beacons.getMonitoringNotifiers()) {
            // The exit is delivered both as didExitRegion and as an OUTSIDE state. The main looper
            // is then advanced five minutes so that any delayed exit handling has run before the
            // assertion.
            notifier.didExitRegion(entrance);
            notifier.didDetermineStateForRegion(MonitorNotifier.OUTSIDE, entrance);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertFalse(LocationHelper.isInInstitution(12));
    }

    @Test
    public void aClosedMainScreenNoLongerWatchesTheBeacons() {
        BeaconManager beacons = BeaconManager.getInstanceForApplication(main);
        // A second MainActivity must add exactly one notifier, and destroying it must bring the
        // count back to the starting value. This shows each screen removes its own notifier.
        int watching = beacons.getMonitoringNotifiers().size();
        ActivityController<MainActivity> another = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        AppDriver.idleUntil(() -> beacons.getMonitoringNotifiers().size() == watching + 1);
        another.pause().stop().destroy();
        assertEquals(watching, beacons.getMonitoringNotifiers().size());
    }

    @Test
    public void theSitePickerHandsThePickedSiteToTheWorkHours() {
        open(R.id.nav_work_hour_overview, SitePickerListFragment.class);
        assertTrue(texts().containsAll(List.of("Work hours", "Sunflower Nursery", "Oak Tree Kindergarten")));
        tap("Oak Tree Kindergarten");
        // "Nothing registered" shows that the overview loaded for the picked site and has no
        // entries.
        AppDriver.idleUntil(() -> current() instanceof WorkHourOverviewFragment && texts().contains("Nothing registered"));
        assertTrue(texts().contains("Oak Tree Kindergarten"));
    }

    @Test
    public void theSitePickerListsSitesWhoseNamesHaveStraySpaces() {
        Profile.getInstance().getSiteById(11).institutionName = "Sunflower Nursery ";
        Profile.getInstance().getSiteById(12).institutionName = " Oak Tree Kindergarten";
        open(R.id.nav_work_hour_overview, SitePickerListFragment.class);
        // Leading and trailing spaces are kept in the listed names, not trimmed.
        assertTrue(texts().containsAll(List.of("Sunflower Nursery ", " Oak Tree Kindergarten")));
    }

    @Test
    public void aSitePickerRecreatedWithTheScreenGoesBackAndOpensAgain() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        // main is pointed at the new activity so that the helpers act on it. It is reassigned
        // after recreate because recreate returns a new instance.
        main = screen.get();
        open(R.id.nav_work_hour_overview, SitePickerListFragment.class);
        main = screen.recreate().get();
        idle();
        // After recreation the screen lands back on the feed rather than the picker, and the
        // picker must still work when opened again.
        assertTrue(current() instanceof FeedFragment);

        open(R.id.nav_work_hour_overview, SitePickerListFragment.class);
        tap("Oak Tree Kindergarten");
        AppDriver.idleUntil(() -> current() instanceof WorkHourOverviewFragment && texts().contains("Nothing registered"));
    }

    @Test
    public void workHoursGoFromMonthToWeekToDay() {
        open(R.id.nav_work_hour_overview, SitePickerListFragment.class);
        tap("Sunflower Nursery");
        tap(waitFor("March 2025"));
        waitFor("16:00 worked");
        // The month and week 10 both total 16:00. On Monday 3 March, 07:00–15:00 (8:00) plus
        // 15:30–16:00 (0:30) gives the 8:30 shown for the day.
        assertTrue(texts().containsAll(List.of("Worked", "16:00", "Week 10", "16:00 worked")));
        tap("Week 10");
        tap("Mon 3 Mar");
        waitFor("07:00 – 15:00");
        assertTrue(texts().containsAll(List.of("8:30", "07:00 – 15:00", "15:30 – 16:00")));
    }

    @Test
    public void aDaysRegistrationsAreAddedAndEditedButNotTheApprovedOnes() {
        open(R.id.nav_work_hour_overview, SitePickerListFragment.class);
        tap("Sunflower Nursery");
        tap(waitFor("March 2025"));
        tap("Week 10");
        tap("Mon 3 Mar");
        waitFor("07:00 – 15:00");
        // The text's grandparent is its row. Having no click listener means the approved
        // 07:00–15:00 entry cannot be opened for editing.
        assertFalse(((View) find("07:00 – 15:00").getParent().getParent()).hasOnClickListeners());

        // The top bar's right button opens an empty form for a new registration.
        current().getView().findViewById(R.id.menu_topbar_right).performClick();
        type(waitFor("Start (hh:mm)*"), "16:30");
        type(find("End (hh:mm)*"), "17:00");
        accept();
        waitFor("16:30 – 17:00");

        // The unapproved entry opens its form with values filled in, so only the end time is
        // changed.
        tap("15:30 – 16:00");
        type(waitFor("End (hh:mm)*"), "16:15");
        accept();
        waitFor("15:30 – 16:15");
        assertTrue(current() instanceof WorkHourOverviewRegistrationFragment);
    }

    /** Play services' geofence event for Oak Tree as the receiver gets it, once it has the regions. */
    private void cross(int transition) {
        // The region is saved first so that the receiver can match the geofence's request id "12"
        // to a known institution.
        LocationHelper.saveRegions(List.of(new RegionDetails("12", 55.6867, 12.5701, 100f)), main);
        Geofence fence = new Geofence.Builder().setRequestId("12").setCircularRegion(55.6867, 12.5701, 100f)
                .setTransitionTypes(transition).setExpirationDuration(Geofence.NEVER_EXPIRE).build();
        // The fence is serialised as SafeParcelable bytes under Play services' extra keys, in the
        // shape the receiver reads from a real geofence broadcast.
        ArrayList<byte[]> fences = new ArrayList<>(List.of(SafeParcelableSerializer.serializeToBytes((SafeParcelable) fence)));
        new GeofenceManager.GeofenceBroadcastReceiver().onReceive(main, new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences));
        // With a condition that is already true, this call only lets work posted by the receiver
        // run before the caller asserts.
        AppDriver.idleUntil(() -> true);
    }

    private void type(View title, String text) {
        // Assumes the form row holds the label first and its EditText as the second child (index
        // 1) of the same parent.
        EditText input = (EditText) ((ViewGroup) title.getParent()).getChildAt(1);
        input.setText(text);
    }

    private void accept() {
        // Looking inside form_topbar picks the form's own confirm button over any other
        // menu_topbar_right in the view. The wait ends once the form has been popped.
        current().getView().findViewById(R.id.form_topbar).findViewById(R.id.menu_topbar_right).performClick();
        AppDriver.idleUntil(() -> !(current() instanceof GenericFormFragment));
    }

    private boolean listed(String choice) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Compares each adapter item's toString exactly. It returns true on the first match and
        // false on an empty list.
        for (int i = 0; i < list.getCount(); i++) {
            if (choice.equals(list.getItemAtPosition(i).toString())) {
                return true;
            }
        }
        return false;
    }

    private void chooseInDialog(String choice) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks every matching item, not only the first. The item view is built fresh from the
        // adapter, and both the position and the id are passed as i.
        for (int i = 0; i < list.getCount(); i++) {
            if (choice.equals(list.getItemAtPosition(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        AppDriver.idleUntil(() -> true);
    }

    /** Also waits for the main screen's progress indicator to go. */
    @Override
    protected void tap(View view) {
        // A tapped text usually sits inside a clickable row, so the loop climbs to the nearest
        // ancestor that has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Waiting until the main progress indicator is hidden lets later lookups see the loaded
        // content.
        AppDriver.idleUntil(() -> main.findViewById(R.id.main_progress).getVisibility() != View.VISIBLE);
    }
}
