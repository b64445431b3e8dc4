/*
 * Runs the main screen: one fragment container with a back stack, a menu view, and a bottom bar
 * whose items depend on the profile and Config. updateContent chooses between the menu and the
 * container and sets the top bar. It runs after creation, after restore, on every back stack
 * change and on a section switch, so the screen always follows the selected item and the stack
 * depth. Screens open as activities or through switchFragment, which pushes onto the back stack;
 * push intents reach handleIntent and open home plus a follow-up screen. With a loaded profile it
 * also starts geofence and beacon monitoring of the user's sites and records their inside or
 * outside state in LocationHelper.
 */
package dk.velberel.nememployee.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.AppConfig;
import dk.velberel.nememployee.api.Config;
import dk.velberel.nememployee.api.NetworkListener;
import dk.velberel.nememployee.api.VolleyFeedHandles;
import dk.velberel.nememployee.activities.quickmenu.QuestionaireActivity;
import dk.velberel.nememployee.calendar.CalendarHubActivity;
import dk.velberel.nememployee.fcm.NotificationFragmentHandler;
import dk.velberel.nememployee.feed.model.ConferenceFeedItem;
import dk.velberel.nememployee.feed.model.FeedItem;
import dk.velberel.nememployee.feed.model.stickies.StickyFeedItem;
import dk.velberel.nememployee.feed.model.stickies.StickySurvey;
import dk.velberel.nememployee.holidayperiods.vacationperiods.VacationPeriod;
import dk.velberel.nememployee.fragments.DetailsFragment;
import dk.velberel.nememployee.fragments.FeedFragment;
import dk.velberel.nememployee.fragments.NewGalleryFragment;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.area.absence.fragments.IllnessFormListFragment;
import dk.velberel.nememployee.area.absence.fragments.OtherAbsenceFormListFragment;
import dk.velberel.nememployee.area.absence.fragments.OvertimeFormListFragment;
import dk.velberel.nememployee.area.absence.fragments.TrainingFormListFragment;
import dk.velberel.nememployee.area.absence.fragments.VacationFormListFragment;
import dk.velberel.nememployee.area.genericform.fragments.contractsigning.ContractSigningFormListFragment;
import dk.velberel.nememployee.area.medicalresult.MedicalResultListFragment;
import dk.velberel.nememployee.fragments.settings.ContactInfoFragment;
import dk.velberel.nememployee.area.checkinandout.CheckinAndOutFragment;
import dk.velberel.nememployee.area.workhouroverview.WorkHourOverviewFragment;
import dk.velberel.nememployee.Interfaces.SiteConsumer;
import dk.velberel.nememployee.models.profile.Child;
import dk.velberel.nememployee.models.profile.EmployeeInstitution;
import dk.velberel.nememployee.models.cloudmessaging.CloudMessageType;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.models.questionaire.Questionnaire;
import dk.velberel.nememployee.sharedmenu.MenuTopbar;
import dk.velberel.nememployee.reuseable.SitePickerListFragment;
import dk.velberel.nememployee.utils.ConfigUtils;
import dk.velberel.nememployee.utils.NBToolbox.BeaconUtil;
import dk.velberel.nememployee.utils.RegionMonitoring.GeofenceManager;
import dk.velberel.nememployee.utils.RegionMonitoring.LocationHelper;
import dk.velberel.nememployee.utils.RegionMonitoring.RegionDetails;
import dk.velberel.nememployee.utils.ViewUtils;
import dk.velberel.nememployee.views.OnDetailsSwitch;
import dk.velberel.nememployee.views.navigation.CustomBottomNavigationView;

import org.altbeacon.beacon.Region;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The main screen. Fragments open in one container with a back stack under the top bar; the
 * bottom navigation switches between home and the menu of the screens the profile grants.
 */
public class MainActivity extends BaseActivity implements ActivityCallbackListener, OnDetailsSwitch,
        FeedFragment.OnFragmentInteractionListener, GeofenceManager.OnRecieveRegionStatus, BeaconUtil.OnBeaconActivity {

    private MenuTopbar topbar;
    private View fragmentContainer;
    private NavigationView menu;
    private ProgressBar progressBar;
    private CustomBottomNavigationView bottomNavigation;
    /**
     * Set only when a profile is loaded and Config.hasGeofence is on; otherwise null.
     */
    private GeofenceManager geofenceManager;
    /**
     * Null unless beacon monitoring was started; onDestroy checks this before unbinding.
     */
    private BeaconUtil beaconUtil;

    /**
     * Opens the app's page in the system settings, where a denied permission can be granted.
     */
    public static void openAppSettings(MainActivity activity, DialogInterface dialog, int which) {
        // A package: URI with this app's package name opens this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void dismissPermissionDeniedDialog(DialogInterface dialog, int which) {
        // Has a dialog click handler's parameters; it only closes the dialog.
        dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        topbar = findViewById(R.id.main_topbar);
        fragmentContainer = findViewById(R.id.main_fragment_container);
        menu = findViewById(R.id.main_menu);
        progressBar = findViewById(R.id.main_progress);
        bottomNavigation = findViewById(R.id.main_bottom_navigation);

        // Any push or pop changes whether the menu or a fragment shows and whether the top bar's
        // left button appears, so the content is recomputed each time.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateContent(bottomNavigation.getSelectedItemId());
            }
        });

        // Navigation is set up before updateContent reads the selected item, so the listeners and
        // item visibility are in place from the start.
        initNavigation();
        updateContent(bottomNavigation.getSelectedItemId());
        monitorSites();

        // Only on a fresh start: after recreation the fragment manager restores the feed and the
        // back stack itself, and the launching intent is not replayed.
        if (savedInstanceState == null) {
            // The feed is added without a back stack entry, so it is the base content whenever the
            // stack is empty.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_fragment_container, FeedFragment.newInstance())
                    .commit();
            // Before the profile is loaded (the process had ended) BaseActivity only stores a
            // push's intent and passes its followUpClass on once the session has resumed.
            if (Profile.getInstance().getId() != 0 || getIntent().getExtras() != null) {
                // The launch intent goes through the same path as an intent delivered later.
                onNewIntent(getIntent());
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Recomputed once the restored state, including the bottom bar's selection, is back.
        updateContent(bottomNavigation.getSelectedItemId());
    }

    /**
     * Opens what a push message's followUpClass points to.
     */
    @Override
    public void handleIntent(Intent intent) {
        // A missing extra yields null, which openFollowUp treats as home alone.
        openFollowUp((CloudMessageType) intent.getSerializableExtra("followUpClass"));
    }

    /**
     * Shows home for a push message, and over it the fragment NotificationFragmentHandler gives
     * for its type, where there is one.
     */
    private void openFollowUp(CloudMessageType followUpClass) {
        // Selecting home goes through onSectionSelected, which clears the back stack, so any
        // follow-up opens on top of home.
        bottomNavigation.setSelectedItemId(R.id.nav_home);
        // Holiday periods need a server call, so they open later as activities rather than as a
        // fragment.
        if (followUpClass == CloudMessageType.HolidayPeriod) {
            openVacationPeriods();
            return;
        }
        // A null type, or a type with no fragment, leaves home showing.
        Fragment fragment = followUpClass == null ? null : new NotificationFragmentHandler().getFragmentFromType(followUpClass);
        if (fragment != null) {
            switchFragment(fragment);
        }
    }

    /**
     * A holiday-period push opens the reply screen of each period the server has open.
     */
    private void openVacationPeriods() {
        // One VacationPeriodActivity starts for each returned period: an empty array opens nothing
        // and three periods stack three screens. Errors are ignored and home stays.
        new VolleyFeedHandles(this).getVacationPeriods(Profile.getInstance().getId(), new NetworkListener<VacationPeriod[]>() {
            @Override
            public void acceptResponse(VacationPeriod[] periods) {
                for (VacationPeriod period : periods) {
                    startActivity(new Intent(MainActivity.this, VacationPeriodActivity.class).putExtra("item", period));
                }
            }

            @Override
            public void onError(String message, int statusCode) {
            }
        });
    }

    /**
     * A survey sticky opens its questionnaire, as the server has it, for an answer.
     */
    private void openQuestionnaire(String id) {
        // Nothing opens on error.
        new VolleyFeedHandles(this).getQuestionnaire(id, new NetworkListener<Questionnaire>() {
            @Override
            public void acceptResponse(Questionnaire questionnaire) {
                startActivity(new Intent(MainActivity.this, QuestionaireActivity.class).putExtra("item", questionnaire));
            }

            @Override
            public void onError(String message, int statusCode) {
            }
        });
    }

    /**
     * Offers, besides home, the calendar and the menu items that ConfigUtils put in
     * Config.itemIds, illness and vacation when the profile grants their feature key, and
     * settings.
     */
    private void initNavigation() {
        Profile profile = Profile.getInstance();

        // The calendar item depends only on the CALENDAR feature key.
        bottomNavigation.getMenu().findItem(R.id.nav_calendar)
                .setVisible(profile.doesEmployeeHasAccessTo(ConfigUtils.CustomerFeatureType.CALENDAR));
        bottomNavigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // For an item that opens another screen, onSectionSelected returns false, so the
                // bottom selection stays where it was.
                return onSectionSelected(item.getItemId());
            }
        });

        Menu items = menu.getMenu();
        // Every menu item's visibility first follows Config.itemIds. The lines after this override
        // illness, vacation, settings and gallery whatever that list says.
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.getItem(i);
            item.setVisible(AppConfig.hasItem(item.getItemId(), Config.itemIds));
        }
        items.findItem(R.id.nav_illness)
                .setVisible(profile.doesEmployeeHasAccessTo(ConfigUtils.CustomerFeatureType.ABSENCE_ILNESS));
        items.findItem(R.id.nav_vacation)
                .setVisible(profile.doesEmployeeHasAccessTo(ConfigUtils.CustomerFeatureType.ABSENCE_VACATION));
        items.findItem(R.id.nav_settings).setVisible(true);
        // The gallery shows only when the profile has children.
        items.findItem(R.id.nav_gallery).setVisible(!profile.getChildList().isEmpty());

        menu.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                openItem(item.getItemId());
                // Returning false leaves no menu item shown as checked.
                return false;
            }
        });
    }

    /**
     * Home and the menu are sections of this screen; the other bottom items open their screen.
     */
    private boolean onSectionSelected(int id) {
        // Home and the menu first clear the whole back stack synchronously. updateContent then
        // runs with the new id, because during this listener getSelectedItemId still returns the
        // previous item, which the back stack listener used.
        if (id == R.id.nav_home || id == R.id.nav_menu) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            updateContent(id);
            return true;
        }

        openItem(id);
        return false;
    }

    /**
     * Opens the screen behind a navigation item.
     */
    private void openItem(int id) {
        // Ids without a case, including home and the menu, do nothing.
        switch (id) {
            case R.id.nav_logout:
                ViewUtils.logUserOut(this);
                break;
            case R.id.nav_calendar:
                startActivity(new Intent(this, CalendarHubActivity.class));
                break;
            case R.id.nav_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.nav_gallery:
                switchFragment(NewGalleryFragment.newInstance());
                break;
            case R.id.nav_vacation:
                // Each absence and form list gets the profile id and the institution id held by
                // VolleySingleton.
                switchFragment(VacationFormListFragment.newInstance(Profile.getInstance().getId(), VolleySingleton.getInstance().getEmployeeInstitutionId()));
                break;
            case R.id.nav_training:
                switchFragment(TrainingFormListFragment.newInstance(Profile.getInstance().getId(), VolleySingleton.getInstance().getEmployeeInstitutionId()));
                break;
            case R.id.nav_overtime_reduction:
                switchFragment(OvertimeFormListFragment.newInstance(Profile.getInstance().getId(), VolleySingleton.getInstance().getEmployeeInstitutionId()));
                break;
            case R.id.nav_other_absences:
                switchFragment(OtherAbsenceFormListFragment.newInstance(Profile.getInstance().getId(), VolleySingleton.getInstance().getEmployeeInstitutionId()));
                break;
            case R.id.nav_illness:
                switchFragment(IllnessFormListFragment.newInstance(Profile.getInstance().getId(), VolleySingleton.getInstance().getEmployeeInstitutionId()));
                break;
            case R.id.nav_contract_signing:
                switchFragment(ContractSigningFormListFragment.newInstance(Profile.getInstance().getId(), VolleySingleton.getInstance().getEmployeeInstitutionId()));
                break;
            case R.id.nav_medical_result:
                switchFragment(MedicalResultListFragment.newInstance());
                break;
            case R.id.nav_contact_info:
                switchFragment(ContactInfoFragment.newInstance(getString(R.string.contact_info_form_success_message)));
                break;
            case R.id.nav_checkin_everywhere:
                switchFragment(CheckinAndOutFragment.Companion.newInstance());
                break;
            case R.id.nav_work_hour_overview:
                WorkHourOverviewFragment overview = WorkHourOverviewFragment.Companion.newInstance();
                // The overview is both the site consumer and the fragment that is shown.
                openWithSite(overview, overview, getString(R.string.nav_work_hour_overview));
                break;
            default:
                break;
        }
    }

    /**
     * Hands the consumer its site and opens the screen: the only site straight away, else the one
     * the user picks from the profile's sites.
     */
    private void openWithSite(final SiteConsumer consumer, final Fragment screen, String title) {
        // The picker is built even when it is not shown, because getSiteIfOnlyOne decides from the
        // institutions passed to it.
        SitePickerListFragment picker = SitePickerListFragment.newInstance(new SitePickerListFragment.OnSitePicked() {
            @Override
            public void onSitePicked(EmployeeInstitution site) {
                consumer.setSite(site);
                switchFragment(screen);
            }
        }, title, Profile.getInstance().institutions);
        // With a single site the picker is skipped and only the screen enters the back stack.
        // Otherwise the picker is pushed, and a pick pushes the screen above it.
        if (picker.getSiteIfOnlyOne() != null) {
            consumer.setSite(picker.getSiteIfOnlyOne());
            switchFragment(screen);
        } else {
            switchFragment(picker);
        }
    }

    /**
     * Watches the sites' regions (geofences) and, where the sites have them, their beacons; entering
     * or leaving one records whether the user is at the site.
     */
    private void monitorSites() {
        Profile profile = Profile.getInstance();
        if (profile.getId() == 0) {
            // No profile yet: the session is being restored, and this screen opens again after it.
            return;
        }
        if (Config.hasGeofence) {
            List<RegionDetails> regions = new ArrayList<>();
            for (EmployeeInstitution site : profile.institutions) {
                // Each site becomes a region named by its institution id as text, and regions
                // LocationHelper deems unusable are dropped.
                RegionDetails region = new RegionDetails(site.institutionId + "", site.latitude, site.longitude, 100.0F);
                if (LocationHelper.isRegionUseable(region)) {
                    regions.add(region);
                }
            }
            // This activity is both the context and the listener for region status.
            geofenceManager = new GeofenceManager(this, this);
            geofenceManager.monitorRegions(regions);
        }
        if (Config.hasBeacons) {
            beaconUtil = new BeaconUtil(this, this, this);
            beaconUtil.beginBeaconMonitoring();
        }
    }

    @Override
    public void regionEntered(@NonNull List<RegionDetails> details) {
        // Regions are mapped back to the profile's institutions, and each one is marked inside
        // here and outside in regionExitted.
        for (EmployeeInstitution site : Profile.getInstance().getRegionsToInstitutions(details)) {
            LocationHelper.addInstitutionRegionState(site.institutionId, true);
        }
    }

    @Override
    public void regionExitted(@NonNull List<RegionDetails> details) {
        for (EmployeeInstitution site : Profile.getInstance().getRegionsToInstitutions(details)) {
            LocationHelper.addInstitutionRegionState(site.institutionId, false);
        }
    }

    @Override
    public void sendNotification() {
        LocationHelper.sendNotification(this);
    }

    /**
     * A child's beacons stand for its institution: the user is there while any of them is in range.
     */
    @Override
    public void updateCheckinItems(@NonNull Map<Integer, ? extends ArrayList<Region>> beaconMap, @NonNull Map<String, Boolean> beaconStatus) {
        // A child with regions r1 and r2, where beaconStatus holds false for r1 and true for r2,
        // yields inside; if no status is true, the child's institution is marked outside.
        for (Map.Entry<Integer, ? extends ArrayList<Region>> entry : beaconMap.entrySet()) {
            Child child = Profile.getInstance().getChildById(entry.getKey());
            boolean inside = false;
            for (Region region : entry.getValue()) {
                // A status missing from the map counts as out of range.
                inside |= Boolean.TRUE.equals(beaconStatus.get(beaconUtil.beaconStatusKeyBuilder(region)));
            }
            LocationHelper.addInstitutionRegionState(child.institution.institutionId, inside);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops region status updates to this activity; beacons are unbound only if monitoring was
        // started.
        LocationHelper.unRegisterAllForRegionStatus(this);
        if (beaconUtil != null) {
            beaconUtil.unbind();
        }
    }

    /**
     * The menu replaces the container only when the menu item is selected and the back stack is
     * empty. With the menu selected, a count of 0 shows the menu titled nav_menu, while a count of
     * 1 shows the container titled app_name. The left button appears whenever there is something
     * to pop.
     */
    private void updateContent(int selectedId) {
        int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
        boolean showMenu = selectedId == R.id.nav_menu && fragmentCount == 0;

        menu.setVisibility(showMenu ? View.VISIBLE : View.GONE);
        fragmentContainer.setVisibility(showMenu ? View.GONE : View.VISIBLE);
        topbar.setTitle(getString(showMenu ? R.string.nav_menu : R.string.app_name));
        topbar.setLeftVisibility(fragmentCount > 0);
    }

    /**
     * A feed row's tap: a sticky opens its own screen (a survey its questionnaire), a card its details. The meta, check-in,
     * schedule and reminder rows have none.
     */
    @Override
    public void onDetailsSwitch(FeedItem item) {
        // Stickies are handled before the type switch. One with a fragment opens it, a survey
        // without one fetches its questionnaire, and any other sticky does nothing.
        if (item instanceof StickyFeedItem) {
            Fragment fragment = ((StickyFeedItem) item).getFragment();
            if (fragment != null) {
                switchFragment(fragment);
            } else if (item instanceof StickySurvey) {
                openQuestionnaire(((StickySurvey) item).Id);
            }
            return;
        }
        // Only these feed types open DetailsFragment.
        switch (item.getFeedType()) {
            case Activity:
            case News:
            case Diary:
            case MealPlan:
            case MediaAlbum:
            case Overview:
            case Conference:
                switchFragment(DetailsFragment.newInstance(item));
                break;
            default:
                break;
        }
    }

    /**
     * The feed's child filter; nothing in the feed asks for one.
     */
    @Override
    public void childSwitch(int id) {
    }

    /**
     * A conference booked in ConferenceActivity (request 201) updates its row in the feed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Applied only for a successful result with data; every FeedFragment the manager holds
        // gets the updated conference.
        if (requestCode == 201 && resultCode == RESULT_OK && intent != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof FeedFragment) {
                    ((FeedFragment) fragment).updateConference((ConferenceFeedItem) intent.getSerializableExtra("item"));
                }
            }
        }
    }

    /**
     * The gallery goes back from a child's pictures to the albums first.
     */
    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        // A false result from backPressed means the gallery handled back itself, so the activity
        // does not pop.
        if (current instanceof NewGalleryFragment && !((NewGalleryFragment) current).backPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void removeLastFragment() {
        // Pops asynchronously; the back stack listener then refreshes the content.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void switchFragment(Fragment fragment) {
        // replace with addToBackStack lets back return to the previous fragment. The commit runs
        // asynchronously, and the back stack listener reacts once it is applied.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void setProgressVisibility(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
