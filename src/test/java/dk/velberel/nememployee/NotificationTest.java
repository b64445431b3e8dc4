/*
 * Drives the app's Firebase messaging service directly under Robolectric and checks the
 * notifications it posts, what tapping them starts, how a refreshed token reaches the stub server,
 * and when nothing is posted. The setup finds the service class through the manifest by the
 * messaging event's action instead of naming it. Each test then feeds it messages through receive,
 * which clears earlier notifications first so only the newest one comes back. Tests that need a
 * session sign in through AppDriver against the stub server, which is started before each test and
 * stopped after it.
 */
package dk.velberel.nememployee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import dk.velberel.nememployee.activities.MainActivity;
import dk.velberel.nememployee.activities.VacationPeriodActivity;
import dk.velberel.nememployee.activities.login.LauncherActivity;
import dk.velberel.nememployee.models.cloudmessaging.CloudMessageType;
import dk.velberel.nememployee.models.profile.Profile;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Receiver payload shared by most messages: a JSON object with a user id and a name, and the
     * expected texts below show that name.
     */
    private static final String IDA = "{\"UserId\":7,\"Name\":\"Ida\"}";

    private StubServer server;
    private Application app;
    /**
     * Built anew in start for each test; its concrete class is whatever the manifest registers,
     * cast to the Firebase base class so onMessageReceived and onNewToken can be called on it.
     */
    private FirebaseMessagingService service;

    /** Starts the server and the service that the manifest registers for Firebase's messaging event. */
    @Before
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Profile is cleared through a static call, so whatever an earlier test signed in is gone
        // before this one starts.
        Profile.setSelf(null);
        server = AppDriver.startServer();
        app = RuntimeEnvironment.getApplication();
        // setPackage limits the lookup to the app's own components; if the manifest registered no
        // such service, resolved would be null and start would fail on the next line.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo resolved = app.getPackageManager().resolveService(event, 0);
        // setupService creates the service and runs its onCreate, so it is ready to take messages
        // as if the system had started it.
        service = (FirebaseMessagingService) Robolectric.setupService(
                (Class<? extends Service>) Class.forName(resolved.serviceInfo.name));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Hands Firebase's message (keys and values) to the service; returns what it posted, or null. */
    private Notification receive(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Reads the varargs in pairs, key then value; an odd count reads past the end and throws.
        // For example, receive("Count", "3") puts the single entry Count=3 into the bundle that
        // RemoteMessage wraps.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Clearing first makes sure the notification returned is the one this message posted, not
        // one left over from an earlier call in the same test.
        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage(bundle));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Only the first posted notification is returned; null means the service posted nothing,
        // which the last two tests rely on.
        return posted.isEmpty() ? null : posted.get(0);
    }

    private static String text(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void eachTypeIsPostedByItsHandlerOnTheFirebaseChannel() {
        Notification diary = receive("CloudMessageType", "Diary", "CloudMessageReceiver", IDA, "Count", "1");
        assertEquals("firebase", diary.getChannelId());
        assertEquals("New from NemEmployee", diary.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ida has a new diary entry in NemEmployee", text(diary));

        // The text keeps only the hour and minute of EventTimeStart, so the ISO timestamp ending
        // in 09:30:00 shows as 09:30.
        assertEquals("Ida fell asleep at 09:30", text(receive("CloudMessageType", "SleepRegistrationSleeping",
                "CloudMessageReceiver", IDA, "EventTimeStart", "2024-05-02T09:30:00")));
        // NewNemPost takes its name from CloudMessageSender rather than CloudMessageReceiver, and
        // puts the count of 3 into the text.
        assertEquals("Bo sent you 3 new messages", text(receive("CloudMessageType", "NewNemPost",
                "CloudMessageSender", "{\"UserId\":2,\"Name\":\"Bo\"}", "Count", "3")));
        assertEquals("Ida is checked in on the bus Line 4", text(receive("CloudMessageType", "BusCheckin",
                "CloudMessageReceiver", IDA, "ExtraInformation", "Line 4")));

        // A message with no CloudMessageType, built only from Firebase's own notification keys, is
        // still posted on the firebase channel with its title and body unchanged.
        Notification plain = receive("gcm.n.e", "1", "gcm.n.title", "Closed Friday", "gcm.n.body", "The site is closed.");
        assertEquals("firebase", plain.getChannelId());
        assertEquals("Closed Friday", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The site is closed.", text(plain));
    }

    @Test
    public void tappingANotificationOpensMainActivityWithItsType() throws Exception {
        AppDriver.signInToMain("anna", "Sunflower1");
        // The notification's contentIntent is sent as a tap would send it, and the activity this
        // asks for is then read from the shadow application.
        receive("CloudMessageType", "News", "CloudMessageReceiver", IDA, "Count", "2").contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        // The type travels as the enum value itself, a serializable extra under followUpClass.
        assertEquals(CloudMessageType.News, tapped.getSerializableExtra("followUpClass"));
        assertTrue(AppDriver.start(tapped) instanceof MainActivity); // its handleIntent reads the type

        // A PhotosUploaded tap asks for LauncherActivity instead of MainActivity, so where a tap
        // leads depends on the type.
        receive("CloudMessageType", "PhotosUploaded", "CloudMessageReceiver", IDA, "Count", "4").contentIntent.send();
        assertEquals(LauncherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHolidayPeriodPushTappedAfterTheProcessEndedOpensItsScreenOnceResumed() throws Exception {
        AppDriver.signInToMain("anna", "Sunflower1");
        receive("CloudMessageType", "HolidayPeriod", "CloudMessageReceiver", IDA, "Count", "1").contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        // The tapped intent is captured before the profile is cleared, so only the saved session
        // and the intent's extras are left to restore from.
        Profile.setSelf(null); // the process had ended: no profile in memory

        // MainActivity is built from the tapped intent itself; once the session is resumed, the
        // activity that comes up starts VacationPeriodActivity, so the type survives the restore.
        Activity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        Activity resumed = AppDriver.start(AppDriver.resumeSession(main));
        assertEquals(VacationPeriodActivity.class.getName(), AppDriver.nextStarted(resumed).getComponent().getClassName());
    }

    @Test
    public void aNewTokenIsStoredByTheServerForTheSignedInUser() throws Exception {
        AppDriver.signInToMain("anna", "Sunflower1");

        service.onNewToken("token-after-refresh");

        // onNewToken does not update the server at once, so the test waits until the server lists
        // the token for the signed-in user, then checks that the other user got none.
        AppDriver.idleUntil(() -> server.pushTokens("anna").contains("token-after-refresh"));
        assertTrue(server.pushTokens("bo").isEmpty());
    }

    @Test
    public void notificationsOffInSettingsPostNone() {
        // commit writes before it returns, so the very next message already sees notifications
        // turned off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_notification", false).commit();

        assertNull(receive("CloudMessageType", "Diary", "CloudMessageReceiver", IDA, "Count", "1"));
    }

    @Test
    public void anUnknownTypeWithoutPayloadPostsNone() {
        // An unhandled type with no Count posts nothing, so receive returns null.
        assertNull(receive("CloudMessageType", "Birthday", "CloudMessageReceiver", IDA));
    }
}
