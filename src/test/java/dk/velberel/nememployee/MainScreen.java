package dk.velberel.nememployee;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import dk.velberel.nememployee.models.profile.Profile;
import stubserver.StubServer;

/**
 * What the tests of the main screen's menu items share: the server, the signed-in main screen, and
 * finding and tapping what it shows.
 */
public abstract class MainScreen {

    protected StubServer server;
    protected FragmentActivity main;

    /** Starts the server, grants the permissions and signs anna in; the main screen is main. */
    protected void signInAsAnna(String... permissions) throws Exception {
        Profile.setSelf(null);
        server = AppDriver.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        main = (FragmentActivity) AppDriver.signInToMain("anna", "Sunflower1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the menu item and waits for its screen to have loaded. */
    protected void open(int item, Class<? extends Fragment> screen) {
        ((NavigationView) main.findViewById(R.id.main_menu)).getMenu().performIdentifierAction(item, 0);
        AppDriver.idleUntil(() -> screen.isInstance(current()) && main.findViewById(R.id.main_progress).getVisibility() != View.VISIBLE);
    }

    protected Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    protected List<String> texts() {
        return AppDriver.visibleTexts(main);
    }

    protected void tap(String text) {
        tap(find(text));
    }

    /** Taps the view as a finger would: its nearest view that takes taps. */
    protected void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    protected View waitFor(String text) {
        AppDriver.idleUntil(() -> findOrNull(text) != null);
        return find(text);
    }

    protected View find(String text) {
        View view = findOrNull(text);
        assertNotNull("no " + text + " in " + texts(), view);
        return view;
    }

    /** The first visible view that shows the text. */
    protected View findOrNull(String text) {
        return findOrNull(main.getWindow().getDecorView(), text);
    }

    private static View findOrNull(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findOrNull(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void idle() {
        AppDriver.idleUntil(() -> true);
    }
}
