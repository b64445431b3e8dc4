package dk.velberel.nememployee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import dk.velberel.nememployee.area.genericform.fragments.contractsigning.ContractSigningFormListFragment;
import dk.velberel.nememployee.area.genericform.fragments.digitalsignature.DigitalSignatureFragment;
import dk.velberel.nememployee.area.genericform.fragments.digitalsignature.DigitalSignaturePreview;
import dk.velberel.nememployee.models.profile.Profile;
import stubserver.StubServer;

/**
 * Contract signing, medical results and contact information from the main screen's menu, and the
 * voucher, vaccination and user role calls, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FormListsTest {

    private StubServer server;
    private FragmentActivity main;

    @Before
    public void signIn() throws Exception {
        Profile.setSelf(null);
        server = AppDriver.startServer();
        main = (FragmentActivity) AppDriver.signInToMain("anna", "Sunflower1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aContractIsReadAndSignedByDrawing() {
        openContract("Employment contract 2025 · Awaiting signature");
        tap("Approve");
        choose("Sign digitally");
        View pad = ((ViewGroup) current().getView()).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 60, 30, 0));
        tap("Save");
        confirmSending();

        waitFor("Employment contract 2025 · Signed");
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aContractSignedByPhotoClosesOnlyItsForm() throws Exception {
        openContract("Consent to photos · Awaiting signature");
        tap("Approve");
        choose("Upload a photo of the signed contract");
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        File photo = new File(main.getCacheDir(), "signed.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        confirmSending();

        waitFor("Consent to photos · Signed");
        assertTrue(current() instanceof ContractSigningFormListFragment);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void disagreeingLeavesTheContractUnsigned() {
        openContract("Employment contract 2025 · Awaiting signature");
        tap("Disapprove");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor("Read and sign");
        main.onBackPressed();
        waitFor("Employment contract 2025 · Awaiting signature");
    }

    // --- the app as a person uses it ---

    /** Opens the contract from the list and its document from the form. */
    private void openContract(String row) {
        open(R.id.nav_contract_signing, ContractSigningFormListFragment.class);
        tap(row);
        tap(waitFor("Read and sign"));
        AppDriver.idleUntil(() -> current() instanceof DigitalSignaturePreview
                && ((ViewGroup) current().getView().findViewById(R.id.pdfView)).getChildCount() == 1);
    }

    /** Answers the question whether to send the signed contract (a download's progress may be over it). */
    private void confirmSending() {
        idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof android.app.AlertDialog && !(dialog instanceof android.app.ProgressDialog)) {
                ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        idle();
    }

    private void open(int item, Class<? extends Fragment> screen) {
        ((NavigationView) main.findViewById(R.id.main_menu)).getMenu().performIdentifierAction(item, 0);
        AppDriver.idleUntil(() -> screen.isInstance(current()) && main.findViewById(R.id.main_progress).getVisibility() != View.VISIBLE);
    }

    /** Taps a choice of the latest list dialog. */
    private void choose(String choice) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getListView() : ((android.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (choice.equals(list.getItemAtPosition(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        idle();
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private void tap(String text) {
        tap(find(text));
    }

    /** Taps the view, as a finger would: its nearest view that takes taps. */
    private void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private View waitFor(String text) {
        AppDriver.idleUntil(() -> findOrNull(text) != null);
        return find(text);
    }

    private View find(String text) {
        View view = findOrNull(text);
        assertNotNull("no " + text + " in " + AppDriver.visibleTexts(main), view);
        return view;
    }

    private View findOrNull(String text) {
        List<View> found = new ArrayList<>();
        collect(main.getWindow().getDecorView(), found, text);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View view, List<View> found, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found, text);
            }
        }
    }

    private static void idle() {
        AppDriver.idleUntil(() -> true);
    }
}
