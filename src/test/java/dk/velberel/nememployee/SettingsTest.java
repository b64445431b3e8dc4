/*
 * Exercises the settings screen opened from the signed-in main screen: the contact details it
 * fetches, which headers the configuration lists, that each header opens its preference fragment,
 * and the camera picture flow through cropping and upload. openSettings and openHeader drive the
 * framework PreferenceActivity through its header list, idling the main looper after each click so
 * the fragment transaction has run. Each test starts a new stub server after clearing the static
 * profile. The two picture tests share cameraPictureInPreview, which registers a camera app and
 * writes the photo that camera would have taken.
 */
package dk.velberel.nememployee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceActivity.Header;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import androidx.core.app.NavUtils;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import dk.velberel.nememployee.activities.MainActivity;
import dk.velberel.nememployee.activities.SettingsActivity;
import dk.velberel.nememployee.api.Config;
import dk.velberel.nememployee.models.profile.Profile;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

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

    /** Opens settings from the main screen's menu. */
    private static SettingsActivity openSettings(Activity main) throws Exception {
        ((NavigationView) main.findViewById(R.id.main_menu)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // The menu action only asks for an activity to start; that intent is taken from main and
        // started, and the cast fails the test if it is not SettingsActivity.
        return (SettingsActivity) AppDriver.start(AppDriver.nextStarted(main));
    }

    /** Taps the header that opens the given fragment; returns the screen it shows. */
    private static Fragment openHeader(SettingsActivity settings, String fragment) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Headers are matched by their fragment class name, not by title, and the click is
            // made by position.
            if (fragment.equals(((Header) list.getItemAtPosition(i)).fragment)) {
                list.performItemClick(null, i, i);
                // Without idling the main looper the fragment transaction has not run yet, so the
                // fragment read next would be the old one or none.
                shadowOf(Looper.getMainLooper()).idle();
                // Takes the first fragment in the framework fragment manager, then checks its
                // class against the name asked for.
                Fragment shown = settings.getFragmentManager().getFragments().get(0);
                assertEquals(fragment, shown.getClass().getName());
                return shown;
            }
        }
        // Reached when no header has that fragment, for example because the configuration has
        // turned it off.
        throw new AssertionError(fragment + " is not listed");
    }

    private static ListView preferenceList(Fragment screen) {
        // android.R.id.list is the ListView laid out by the framework PreferenceFragment, so its
        // rows can be clicked by position.
        return screen.getView().findViewById(android.R.id.list);
    }

    @Test
    public void settingsOpenFromMainWithTheContactInfoAndUpReturnsToMain() throws Exception {
        SettingsActivity settings = openSettings(AppDriver.signInToMain("anna", "Sunflower1"));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // The contact details come from the server after settings opens, so the test waits until
        // the email key is stored before reading both values.
        AppDriver.idleUntil(() -> prefs.contains("pref_profile_email"));
        assertEquals("+45 20 11 22 33", prefs.getString("pref_profile_phone", null));
        assertEquals("anna@example.com", prefs.getString("pref_profile_email", null));

        // clickMenuItem returns true when Up was handled; the parent is then checked through
        // NavUtils, which reads the parent declared in the manifest, rather than by following a
        // started intent.
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityName(settings));
    }

    @Test
    public void headersTheConfigTurnsOffAreNotListed() throws Exception {
        SettingsActivity settings = openSettings(AppDriver.signInToMain("bo", "Oak2tree"));

        // For this user only the headers whose config flag is on are shown: exactly these seven,
        // in this order.
        assertEquals(List.of("Profile", "General", "Check-in notifications", "Information", "FAQ", "Terms of agreement", "Settings"),
                AppDriver.visibleTexts(settings));
    }

    @Test
    public void eachSettingsScreenOpensFromItsHeader() throws Exception {
        Activity main = AppDriver.signInToMain("anna", "Sunflower1");
        // Every header flag is switched on before openSettings, so the header list is built with
        // all of them.
        for (int i = 0; i < Config.headerBoolArray.size(); i++) {
            Config.headerBoolArray.setValueAt(i, true);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The fingerprint permission, a secure keyguard, detected hardware and one enrolled
        // fingerprint are all set before settings opens, so every device check the headers or
        // screens make finds them in place.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        SettingsActivity settings = openSettings(main);

        ListView headers = settings.getListView();
        int screens = 0;
        for (int i = 0; i < headers.getCount(); i++) {
            String fragment = ((Header) headers.getItemAtPosition(i)).fragment;
            // Headers without a fragment are skipped; with every flag on, 13 headers open a
            // fragment, and each opening is checked by openHeader.
            if (fragment != null) {
                openHeader(settings, fragment);
                screens++;
            }
        }
        assertEquals(13, screens);

        openHeader(settings, "dk.velberel.nememployee.fragments.settings.ProfilePreferenceFragment");
        assertTrue(AppDriver.visibleTexts(settings).containsAll(List.of("+45 20 11 22 33", "anna@example.com")));
        openHeader(settings, "dk.velberel.nememployee.fragments.settings.CheckinNotificationPreferenceFragment");
        assertTrue(AppDriver.visibleTexts(settings).containsAll(List.of("Sunflower Nursery", "Oak Tree Kindergarten")));
        ListView notifications = preferenceList(openHeader(settings, "dk.velberel.nememployee.fragments.settings.NotificationPreferenceFragment"));
        // Clicking row 0 of the notification screen must store pref_notification as false; it is
        // read with a default of true, so a missing key also fails the test.
        notifications.performItemClick(null, 0, 0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("pref_notification", true));
    }

    /** Takes a camera picture for Anna from the picture settings; returns the preview showing it. */
    private static Activity cameraPictureInPreview() throws Exception {
        // As on a device, the public picture folder lies in the external storage (Robolectric keeps
        // the two apart).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Sign-in comes after the storage move, so the app sees the public pictures folder inside
        // external storage from the start.
        Activity main = AppDriver.signInToMain("anna", "Sunflower1");
        Application app = RuntimeEnvironment.getApplication();
        // The media read permissions are granted up front, so the picture flow goes on without
        // asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // A camera activity is registered for ACTION_IMAGE_CAPTURE, so the app finds an app to
        // take the picture and builds its chooser.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "example.camera";
        camera.activityInfo.name = "example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        SettingsActivity pictures = openSettings(main);
        // Rows: the category, Anna (1), then her children.
        preferenceList(openHeader(pictures, "dk.velberel.nememployee.fragments.settings.PicturePreferenceFragment")).performItemClick(null, 1, 1);

        // The camera writes its photo where it was asked to, a file the app shares through its
        // provider, and answers without data.
        Intent chooser = shadowOf(pictures).getNextStartedActivityForResult().intent;
        // The capture request is the chooser's first initial intent; its EXTRA_OUTPUT Uri must
        // carry the app's provider authority.
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("dk.velberel.nememployee.pme.provider", output.getAuthority());
        // The photo is written in the public pictures folder under the Uri's last path segment,
        // the file that this Uri names.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // An 800 by 600 JPEG goes there, so the 640 by 640 checked later can only come from
        // cropping and resizing.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The result is RESULT_OK with null data, so the app has to find the photo through the Uri
        // it handed out.
        shadowOf(pictures).receiveResult(chooser, Activity.RESULT_OK, null);

        Activity preview = AppDriver.start(AppDriver.nextStarted(pictures));
        // The preview is ready for the tests once its frame becomes visible, which it is not
        // straight after starting.
        AppDriver.idleUntil(() -> preview.findViewById(R.id.preview_frame).getVisibility() == View.VISIBLE);
        return preview;
    }

    @Test
    public void aCameraPictureIsCroppedUploadedAndBecomesTheProfilePicture() throws Exception {
        Activity preview = cameraPictureInPreview();
        // Done is clicked twice, and the second click is the one that reaches the server: the next
        // test stops the server between the two clicks and the upload fails.
        preview.findViewById(R.id.activity_preview_done).performClick();
        preview.findViewById(R.id.activity_preview_done).performClick();
        // isFinishing becoming true marks the preview closing itself after a successful upload.
        AppDriver.idleUntil(preview::isFinishing);

        // The profile image URL is read back from the stub server: the stored picture is 640 by
        // 640, not the 800 by 600 that was taken.
        BufferedImage stored = ImageIO.read(new URL(Profile.getInstance().profileImageUrl));
        assertEquals(640, stored.getWidth());
        assertEquals(640, stored.getHeight());
    }

    @Test
    public void aPictureUploadThatFailsCanBeSentAgain() throws Exception {
        Activity preview = cameraPictureInPreview();
        preview.findViewById(R.id.activity_preview_done).performClick();
        // Stopping the server between the two clicks makes the upload fail.
        server.stop();
        preview.findViewById(R.id.activity_preview_done).performClick();

        // After the failure done comes back into view, the progress view is gone and the preview
        // stays open, so done can be clicked again to retry.
        AppDriver.idleUntil(() -> preview.findViewById(R.id.activity_preview_done).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, preview.findViewById(R.id.preview_progress).getVisibility());
        assertFalse(preview.isFinishing());
    }
}
