/*
 * Runs the main screen's form flows under Robolectric, using main, server and helpers such as
 * open, tap, waitFor and current from the MainScreen base class. The contract tests open a
 * contract from its list, load its document, then approve it by drawing or by a photo, or
 * disagree. Other tests send a medical result and contact information and check what is shown
 * afterwards. The last group calls the vaccination view model and the voucher and user-role
 * repositories directly, reading their LiveData through result, which waits out the loading status
 * and fails unless the status is SUCCESS. The private helpers at the end wrap the dialog and
 * top-bar taps that these flows share.
 */
package dk.velberel.nememployee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.lifecycle.LiveData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import dk.velberel.nememployee.activities.MainActivity;
import dk.velberel.nememployee.area.genericform.fragments.GenericFormFragment;
import dk.velberel.nememployee.area.genericform.fragments.contractsigning.ContractSigningFormListFragment;
import dk.velberel.nememployee.area.genericform.fragments.digitalsignature.DigitalSignaturePreview;
import dk.velberel.nememployee.area.genericform.models.FormListItemModel;
import dk.velberel.nememployee.area.medicalresult.MedicalResultListFragment;
import dk.velberel.nememployee.models.UserObjectModel;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.models.usermanagement.AddAdditionalRelationToUserRequest;
import dk.velberel.nememployee.models.usermanagement.CreateUserRoleRequest;
import dk.velberel.nememployee.models.usermanagement.Gender;
import dk.velberel.nememployee.models.usermanagement.RoleUserLoginCredentialsModel;
import dk.velberel.nememployee.models.usermanagement.RoleUserModel;
import dk.velberel.nememployee.repositories.helpers.RepoRequestStatusType;
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource;
import dk.velberel.nememployee.repositories.useraccess.IUserRoleAccessRepository;
import dk.velberel.nememployee.repositories.useraccess.UserRoleAccessRepository;
import dk.velberel.nememployee.repositories.vaccinationdocumentation.VaccinationRepository;
import dk.velberel.nememployee.repositories.voucher.VoucherRepository;
import dk.velberel.nememployee.utils.NBToolbox.DateUtil;
import dk.velberel.nememployee.viewmodels.vaccinationdocumentation.VaccinationViewModel;

/**
 * Contract signing, medical results and contact information from the main screen's menu, and the
 * voucher, vaccination and user role calls, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FormListsTest extends MainScreen {

    @Before
    public void signIn() throws Exception {
        // Signs in through the base class, passing the permissions to read media images and
        // videos.
        signInAsAnna(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    @Test
    public void aContractIsReadAndSignedByDrawing() {
        openContract("Employment contract 2025 · Awaiting signature");
        tap("Share");
        // Share starts a chooser whose wrapped intent carries the contract as a PDF.
        Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", shared.getType());
        tap("Approve");
        choose("Sign digitally");
        View pad = ((ViewGroup) current().getView()).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A touch down followed by a touch up at another point draws a stroke on the signature
        // pad, so Save has a signature to send.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 60, 30, 0));
        tap("Save");
        confirmSending();

        waitFor("Employment contract 2025 · Signed");
        // After sending, only the contract list is left on the back stack.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aContractPhotoReturningAfterTheProcessEndedLetsTheSessionResume() throws Exception {
        // The activity state is saved and the profile dropped, as when the process ends while the
        // photo picker is open.
        int requestCode = photoPicker("Consent to photos · Awaiting signature").requestCode;
        Bundle saved = new Bundle();
        new Instrumentation().callActivityOnSaveInstanceState(main, saved);
        Profile.setSelf(null); // the process had ended: no profile in memory

        // Rebuilds MainActivity from the saved bundle. The picker's result is dispatched through
        // the activity result registry before resume, in the order a restored activity receives
        // it.
        ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class)
                .create(saved).start().restoreInstanceState(saved).postCreate(saved);
        restored.get().getActivityResultRegistry().dispatchResult(requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(main.getCacheDir(), "signed.jpg"))));
        restored.resume().visible();
        // Resuming the session from the restored activity must lead back to MainActivity.
        assertEquals(MainActivity.class.getName(), AppDriver.resumeSession(restored.get()).getComponent().getClassName());
    }

    @Test
    public void aContractSignedByPhotoClosesOnlyItsForm() throws Exception {
        Intent picker = photoPicker("Consent to photos · Awaiting signature").intent;
        File photo = new File(main.getCacheDir(), "signed.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        // Hands the photo back to main as the picker's result, as the system would after a pick.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        confirmSending();

        waitFor("Consent to photos · Signed");
        // Only the form closes. The contract list stays current with a single back-stack entry.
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

    @Test
    public void aContractWhoseDocumentCannotBeFetchedSaysSo() {
        open(R.id.nav_contract_signing, ContractSigningFormListFragment.class);
        tap("Employment contract 2025 · Awaiting signature");
        View read = waitFor("Read and sign");
        // The contract form is already open when the server stops, so the failure comes from
        // fetching the document. The test waits for the general error toast.
        server.stop();
        tap(read);
        AppDriver.idleUntil(() -> main.getString(R.string.general_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMedicalResultOfAChosenTypeIsSentAndListed() {
        open(R.id.nav_medical_result, MedicalResultListFragment.class);
        assertNotNull(find("Covid-19 test 2025-03-10"));
        add();
        choose("Covid-19 vaccination");
        ((EditText) ((ViewGroup) waitFor("Vaccine*").getParent()).getChildAt(1)).setText("Comirnaty");
        tap("Vaccination date*");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so month 8 is September, which gives the
        // 2025-09-01 shown in the list.
        date.updateDate(2025, 8, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        accept();

        waitFor("Covid-19 vaccination 2025-09-01");
        List<String> texts = AppDriver.visibleTexts(main);
        // The three texts from Pending onward must read Pending, the new result, then Approved.
        assertEquals(List.of("Pending", "Covid-19 vaccination 2025-09-01", "Approved"),
                texts.subList(texts.indexOf("Pending"), texts.indexOf("Pending") + 3));
    }

    @Test
    public void aMedicalResultWithNoTypeChosenIsNotSent() {
        open(R.id.nav_medical_result, MedicalResultListFragment.class);
        add();
        // Cancelling the type dialog must leave the list in place, and the reopened list must
        // still show four rows.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(current() instanceof MedicalResultListFragment);
        main.onBackPressed();
        open(R.id.nav_medical_result, MedicalResultListFragment.class);
        assertEquals(4, ((ViewGroup) current().getView().findViewById(R.id.recycleview_fragment_generic_fragment)).getChildCount());
    }

    @Test
    public void contactInformationIsSentAndTheGivenMessageShown() {
        open(R.id.nav_contact_info, GenericFormFragment.class);
        ((EditText) waitFor("+45 20 11 22 33")).setText("+45 99 88 77 66");
        accept();
        // The server's own message is shown as a toast. Reopening the form must show the saved
        // number.
        AppDriver.idleUntil(() -> "Your contact information is saved.".equals(ShadowToast.getTextOfLatestToast()));

        main.onBackPressed();
        open(R.id.nav_contact_info, GenericFormFragment.class);
        waitFor("+45 99 88 77 66");
    }

    @Test
    public void vaccinationDocumentationComesThroughItsViewModel() {
        // Builds the view model directly, with no screen, from a repository and a user object.
        VaccinationViewModel model = new VaccinationViewModel(new VaccinationRepository(), new UserObjectModel<>(1, "Anna", 11));
        model.getVaccinationItemList();
        assertEquals(List.of("Influenza vaccination 2025-10-15 · Pending", "Covid-19 vaccination 2025-02-01 · Approved"),
                names(result(model.getGetVaccinationItemEvent())));
    }

    @Test
    public void vouchersComeThroughTheirRepository() {
        assertEquals(List.of("Lunch voucher April · Pending", "Lunch voucher March · Approved"),
                names(result(VoucherRepository.getInstance().getVoucherItems(101, 1))));
    }

    @Test
    public void accessToAChildIsGivenAndEndedThroughTheUserRoleRepository() {
        IUserRoleAccessRepository roles = UserRoleAccessRepository.getInstance();
        // Runs each user-role call in turn against the server, and each must succeed. The final
        // list shows the existing relative followed by the newly created one.
        assertEquals("Parent", result(roles.getAvailableUserRoles()).get(0).getUserRoleyType());
        assertEquals("Peter Holm", result(roles.getSuggestedAccessRoleUsers(101, 11)).get(0).getDisplayName());
        result(roles.attachRoleUserRelationToChild(new AddAdditionalRelationToUserRequest(1, 502, 101, "Relative")));
        RoleUserModel lise = new RoleUserModel(0L, "Lise", "Berg", "Lise Berg", "lise@example.com", "+45 50 60 70 80",
                new Date(), Gender.Female, "Relative", new RoleUserLoginCredentialsModel("lise", "Garden2024"));
        result(roles.createUserRoleWithRelationToChildUser(new CreateUserRoleRequest(1, lise, 101)));
        assertEquals("Lise Berg", result(roles.getChildCreatedRolesByChildId(101)).get(0).getDisplayName());
        // Ending a role must return a reply that contains endDate.
        assertTrue(result(roles.endUserRole(501, 101, DateUtil.dayString(new Date()))).contains("endDate"));

        List<String> access = new ArrayList<>();
        result(roles.getExistingRoleUsersByProxyId(101)).forEach(user -> access.add(user.getDisplayName() + " " + user.getRoleType()));
        assertEquals(List.of("Peter Holm Relative", "Lise Berg Relative"), access);
    }

    /** The data of the request's answer, once it is there. */
    private static <T> T result(LiveData<RequestResponseResource<T>> live) {
        // Waits while the status is LOADING. A non-SUCCESS status fails the test with the
        // response's message as the failure text.
        AppDriver.idleUntil(() -> live.getValue().getStatus() != RepoRequestStatusType.LOADING);
        assertEquals(live.getValue().getMessage(), RepoRequestStatusType.SUCCESS, live.getValue().getStatus());
        return live.getValue().getData();
    }

    /**
     * Maps list items to their display names, keeping their order.
     */
    private static List<String> names(List<FormListItemModel> items) {
        List<String> names = new ArrayList<>();
        items.forEach(item -> names.add(item.getDisplayName()));
        return names;
    }

    // --- the app as a person uses it ---

    /** Opens the contract from the list and its document from the form. */
    private void openContract(String row) {
        // Opens the contract list and the row, then taps Read and sign. It waits until the
        // document preview is current and its pdfView holds one child, meaning the document has
        // been drawn.
        open(R.id.nav_contract_signing, ContractSigningFormListFragment.class);
        tap(row);
        tap(waitFor("Read and sign"));
        AppDriver.idleUntil(() -> current() instanceof DigitalSignaturePreview
                && ((ViewGroup) current().getView().findViewById(R.id.pdfView)).getChildCount() == 1);
    }

    /** Opens the contract, chooses to approve it by a photo and returns the picker's start. */
    private ShadowActivity.IntentForResult photoPicker(String row) {
        openContract(row);
        tap("Approve");
        choose("Upload a photo of the signed contract");
        // The picker is started for a result, so its request code and intent can be read to return
        // a photo.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private void add() {
        // The top bar's right button on the list adds an entry. It opens a dialog, and the wait
        // ends once that dialog shows.
        current().getView().findViewById(R.id.topbar_fragment_generic_form).findViewById(R.id.menu_topbar_right).performClick();
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    private void accept() {
        // The form's top-bar right button sends the form.
        current().getView().findViewById(R.id.form_topbar).findViewById(R.id.menu_topbar_right).performClick();
        idle();
    }

    /** Answers the question whether to send the signed contract (a download's progress may be over it). */
    private void confirmSending() {
        idle();
        // A download progress dialog may be shown over the question. ProgressDialog is a subclass
        // of android.app.AlertDialog, so it is excluded explicitly, and only real alert dialogs
        // get their positive button pressed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof android.app.AlertDialog && !(dialog instanceof android.app.ProgressDialog)) {
                ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        idle();
    }

    /** Taps a choice of the latest list dialog. */
    private void choose(String choice) {
        // The latest dialog may be an AppCompat or a framework AlertDialog, two unrelated classes,
        // so both are checked until one has a list.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null
                : ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getListView() : ((android.app.AlertDialog) dialog).getListView();
        // Clicks every entry whose text equals the choice, passing a view built by the adapter for
        // that position.
        for (int i = 0; i < list.getCount(); i++) {
            if (choice.equals(list.getItemAtPosition(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        idle();
    }

}
