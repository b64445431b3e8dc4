package dk.velberel.nememployee;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dk.velberel.commonmodules.logincomponent.activities.LoginActivity;
import stubserver.StubServer;

/**
 * The start (README): runs the app in its host against the stubs/ server, signs in with the seed
 * account given as -Duser and -Dpassword, and prints what each screen shows. Surefire runs it
 * only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = AppDriver.startServer();
        System.out.println("Server stand-in at " + server.baseUrl());
        Activity launcher = AppDriver.launch().get();
        print(launcher);
        Intent loginIntent = AppDriver.nextStarted(launcher);
        LoginActivity login = AppDriver.loginScreen(loginIntent).get();
        print(login);
        AppDriver.signIn(login, System.getProperty("user", ""), System.getProperty("password", ""));
        if (!login.isFinishing()) {
            print(login);
            return;
        }
        AppDriver.returnResult(launcher, loginIntent, login);
        print(AppDriver.start(AppDriver.nextStarted(launcher)));
        server.stop();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        if (activity instanceof androidx.fragment.app.FragmentActivity) {
            for (androidx.fragment.app.Fragment f
                    : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                System.out.println("   fragment " + f.getClass().getSimpleName());
            }
        }
        for (String text : AppDriver.visibleTexts(activity)) {
            System.out.println("   " + text);
        }
    }
}
