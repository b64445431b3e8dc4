package dk.velberel.nememployee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import dk.velberel.commonmodules.logincomponent.activities.LoginActivity;
import dk.velberel.nememployee.activities.ResumeActivity;
import stubserver.StubServer;

/**
 * Runs the app as Android would under Robolectric, against the stubs/ server: the test tools
 * and the start share it.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /**
     * Starts the server on a free loopback port and points each host the code names at it. Also
     * forgets FileProvider's roots, which it keeps statically while each test gets new folders.
     */
    public static StubServer startServer() {
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        StubServer server = StubServer.start(0);
        System.setProperty("host.api.service.example", server.baseUrl());
        System.setProperty("host.api.example", server.baseUrl());
        System.setProperty("host.media-api.example", server.baseUrl());
        System.setProperty("host.attachments.childcare.example", server.baseUrl());
        System.setProperty("host.api.childcare.example", server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds (Volley answers on background threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the activity that the manifest names as launcher. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<Activity> launcher = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /** The sign-in screen that the launcher opened for its result. */
    public static ActivityController<LoginActivity> loginScreen(Intent started) {
        return Robolectric.buildActivity(LoginActivity.class, started).setup();
    }

    /** Types the credentials, taps sign in and waits for the server's answer. */
    public static void signIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_sign_in).performClick();
        idleUntil(() -> login.isFinishing() || login.findViewById(R.id.login_error).getVisibility() == View.VISIBLE);
    }

    /** Hands the finished sign-in screen's result back to the activity that started it. */
    public static void returnResult(Activity caller, Intent started, Activity finished) {
        ShadowActivity result = shadowOf(finished);
        shadowOf(caller).receiveResult(started, result.getResultCode(), result.getResultIntent());
    }

    /** Waits until the activity starts another of the app's activities, and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        List<Intent> started = new ArrayList<>();
        idleUntil(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                started.add(next);
            }
            return !started.isEmpty();
        });
        return started.get(0);
    }

    /** Signs in through the launcher with a seed account; returns the main screen it opens. */
    public static Activity signInToMain(String user, String password) throws ClassNotFoundException {
        Activity launcher = launch().get();
        Intent loginIntent = nextStarted(launcher);
        LoginActivity login = loginScreen(loginIntent).get();
        signIn(login, user, password);
        returnResult(launcher, loginIntent, login);
        return start(nextStarted(launcher));
    }

    /**
     * The session's resume after the process died: the main screen, created with no profile, opens
     * ResumeActivity, whose result goes back to it. Returns what the main screen starts next.
     */
    public static Intent resumeSession(Activity main) {
        Intent resumeIntent = nextStarted(main);
        org.junit.Assert.assertEquals(ResumeActivity.class.getName(), resumeIntent.getComponent().getClassName());
        Activity resume = Robolectric.buildActivity(ResumeActivity.class, resumeIntent).setup().get();
        idleUntil(resume::isFinishing);
        returnResult(main, resumeIntent, resume);
        return nextStarted(main);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
