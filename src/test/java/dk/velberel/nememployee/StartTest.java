/*
 * Covers getting into and out of the main screen against a stub server: signing in, which menu
 * items the user's grants show, the bottom tab badge, logging out, a wrong password, and restoring
 * a saved session. Clearing the static profile with setSelf(null) plays a process that has died,
 * after which a newly built MainActivity goes through AppDriver.resumeSession to show where the
 * app leads. Each test starts its own server after clearing the profile and stops it afterwards.
 */
package dk.velberel.nememployee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dk.velberel.commonmodules.logincomponent.activities.LoginActivity;
import dk.velberel.nememployee.activities.MainActivity;
import dk.velberel.nememployee.activities.login.LauncherActivity;
import dk.velberel.nememployee.utils.PrefUtils;
import dk.velberel.nememployee.views.navigation.CustomBottomNavigationView;
import dk.velberel.nememployee.models.profile.Profile;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubServer server;

    @Before
    public void startServer() {
        Profile.setSelf(null);
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Menu navigation(Activity main) {
        return ((NavigationView) main.findViewById(R.id.main_menu)).getMenu();
    }

    @Test
    public void signInOpensMainScreenWithTheGrantedItems() throws Exception {
        Activity main = AppDriver.signInToMain("bo", "Oak2tree");

        assertTrue(main instanceof MainActivity);
        assertEquals("bo", Profile.getInstance().username);
        Menu items = navigation(main);
        // This user's grants show contact info and logout but hide contract signing and illness.
        assertTrue(items.findItem(R.id.nav_contact_info).isVisible());
        assertTrue(items.findItem(R.id.nav_logout).isVisible());
        assertFalse(items.findItem(R.id.nav_contract_signing).isVisible());
        assertFalse(items.findItem(R.id.nav_illness).isVisible());

        CustomBottomNavigationView tabs = main.findViewById(R.id.main_bottom_navigation);
        // A badge of 2 is set on the tab at index 1, which is child 1 of the bar's first child
        // view, and its badge text reads 2.
        tabs.setBadge(2, 1);
        View calendarTab = ((ViewGroup) tabs.getChildAt(0)).getChildAt(1);
        assertEquals("2", ((TextView) calendarTab.findViewById(R.id.text_view_notification_badge)).getText().toString());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToSignIn() throws Exception {
        Activity main = AppDriver.signInToMain("bo", "Oak2tree");

        ((NavigationView) main.findViewById(R.id.main_menu)).getMenu().performIdentifierAction(R.id.nav_logout, 0);

        // Logout resets the profile id to 0 and removes the stored last_known_token before
        // LauncherActivity is started.
        assertEquals(0, Profile.getInstance().getId());
        assertNull(PrefUtils.getFromPrefs(main, "last_known_token", null));
        assertEquals(LauncherActivity.class.getName(), AppDriver.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsShownAndNoMainScreenOpens() throws Exception {
        Activity launcher = AppDriver.launch().get();
        // The login screen is built from the intent the launcher asked to start.
        LoginActivity login = AppDriver.loginScreen(AppDriver.nextStarted(launcher)).get();

        AppDriver.signIn(login, "anna", "wrong");

        assertFalse(login.isFinishing());
        assertEquals("The user name or password is wrong.",
                ((TextView) login.findViewById(R.id.login_error)).getText().toString());
        // Every intent started after the failed sign-in is drained, and each must have no
        // component, so no screen of the app was opened.
        for (Intent next; (next = shadowOf(launcher).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
    }

    @Test
    public void savedSessionIsRestoredAfterTheProcessDied() throws Exception {
        AppDriver.signInToMain("anna", "Sunflower1");
        Profile.setSelf(null);

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = AppDriver.resumeSession(main);

        // Resuming reads the saved session back: the profile id is 1 again, and the next intent
        // opens MainActivity.
        assertEquals(1, Profile.getInstance().getId());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aNewIntentWithoutExtrasBeforeTheSessionIsRestoredStillOpensTheMainScreen() throws Exception {
        AppDriver.signInToMain("anna", "Sunflower1");
        Profile.setSelf(null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An intent with no extras arrives while the profile is still empty; the session restore
        // that follows must still lead to MainActivity.
        main.onNewIntent(new Intent(main, MainActivity.class));
        Intent next = AppDriver.resumeSession(main);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
