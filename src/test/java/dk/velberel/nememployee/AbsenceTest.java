/*
 * Drives the absence list screens and the generic form engine through their views under
 * Robolectric, against StubServer data. Each test opens a menu entry, creates or edits a form by
 * choosing spinner values, picking dates, adding pictures or a signature, then submits and checks
 * the list row's text. The row text joins type, day or range and status, e.g. "Vacation 2025-12-22
 * – 2025-12-23 · Pending". The private helpers at the bottom find a field's input through its
 * label: the label's parent holds the input as child 1. Most helpers end by idling the main
 * looper, so the next step sees the result of the tap.
 */
package dk.velberel.nememployee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import dk.velberel.nememployee.activities.MiniGalleryActivity;
import dk.velberel.nememployee.area.absence.fragments.IllnessFormListFragment;
import dk.velberel.nememployee.area.absence.fragments.OtherAbsenceFormListFragment;
import dk.velberel.nememployee.area.absence.fragments.OvertimeFormListFragment;
import dk.velberel.nememployee.area.absence.fragments.TrainingFormListFragment;
import dk.velberel.nememployee.area.absence.fragments.VacationFormListFragment;
import dk.velberel.nememployee.area.genericform.fragments.GenericFormFragment;
import dk.velberel.nememployee.area.genericform.fragments.digitalsignature.DigitalSignatureFragment;
import dk.velberel.nememployee.area.genericform.views.CustomGenericFormImageTitleView;
import dk.velberel.nememployee.views.CustomIconValueView;

/**
 * The absence screens and the form engine, from the main screen's menu against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AbsenceTest extends MainScreen {

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so each test begins signed in, with the image and video read
        // permissions passed along.
        signInAsAnna(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    @Test
    public void eachAbsenceListShowsTheUsersAbsencesWithTheirStatus() {
        // Training and overtime are only opened to show they load; the empty-list text is checked
        // on the other-absences list, the last one opened before vacation.
        open(R.id.nav_training, TrainingFormListFragment.class);
        open(R.id.nav_overtime_reduction, OvertimeFormListFragment.class);
        open(R.id.nav_other_absences, OtherAbsenceFormListFragment.class);
        assertTrue(texts().contains("Nothing here yet"));
        open(R.id.nav_vacation, VacationFormListFragment.class);

        // The row's text sits inside a CustomIconValueView, reached through getParent(); its
        // model's bitmap is the status icon that the row must carry.
        CustomIconValueView approved = (CustomIconValueView) find("Vacation 2025-07-07 – 2025-07-18 · Approved").getParent();
        // A single day shows alone, while a range is joined with an en dash.
        assertNotNull(find("Vacation 2025-10-17 · Rejected"));
        assertNotNull(approved.getContainerModel().getBitmap());
    }

    @Test
    public void aNewAbsenceIsSentAndListed() {
        open(R.id.nav_other_absences, OtherAbsenceFormListFragment.class);
        // Waiting for the required "Reason*" field makes sure the new form has loaded before
        // anything is chosen.
        newForm("Reason*");

        choose("Reason*", "Moving day");
        // Months are zero-based as in DatePicker, so 4 means May and the row reads 2025-05-02.
        pickDate("Day*", 2025, 4, 2);
        accept();

        waitFor("Other absence 2025-05-02 · Pending");
        // A successful submit returns to the list the form was opened from.
        assertTrue(current() instanceof OtherAbsenceFormListFragment);
    }

    @Test
    public void anAbsenceIsEditedAndAChangedChoiceRecalculatesTheForm() {
        open(R.id.nav_vacation, VacationFormListFragment.class);
        tap("Vacation 2025-12-22 · Pending");
        waitFor("Christmas");
        // The one-day form has no last-day field; choosing another length makes the form
        // recalculate and add it.
        assertFalse(texts().contains("Last day*"));

        choose("Length*", "Several days");
        waitFor("Last day*");
        // Month 11 is December, so with the 22nd as first day the row becomes the range 2025-12-22
        // – 2025-12-23.
        pickDate("Last day*", 2025, 11, 23);
        accept();

        waitFor("Vacation 2025-12-22 – 2025-12-23 · Pending");
    }

    @Test
    public void picturesAreAddedShownDeletedAndSent() throws Exception {
        open(R.id.nav_vacation, VacationFormListFragment.class);
        newForm("Attachments");
        // The first picked Uri is kept so its path can later be compared with the bitmap the
        // gallery shows.
        Uri picked = addPicture();
        addPicture();
        assertEquals(2, images().size());

        // Tapping a picture opens a dialog of actions; "Show" makes main start
        // MiniGalleryActivity, which the test then has to start itself.
        images().get(0).performClick();
        chooseInDialog("Show");
        Intent gallery = AppDriver.nextStarted(main);
        assertEquals(MiniGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        ImageView shown = AppDriver.start(gallery).findViewById(R.id.video_picture_image_view_picture);
        // The gallery's bitmap must have been decoded from the picked file's path, proving it
        // shows that exact picture.
        assertEquals(picked.getPath(), shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getCreatedFromPath());

        images().get(1).performClick();
        // "Delete" asks for confirmation, and the positive button carries it out.
        chooseInDialog("Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, images().size());

        // Month 8 is September, giving the row 2025-09-01.
        pickDate("First day*", 2025, 8, 1);
        choose("Length*", "One day");
        accept();
        waitFor("Vacation 2025-09-01 · Pending");
        tap("Vacation 2025-09-01 · Pending");
        waitFor("Attachments");
        // Reopening the sent form lists one IMG_ attachment, so only the picture left after the
        // deletion was sent.
        assertEquals(1, texts().stream().filter(t -> t.startsWith("IMG_")).count());
    }

    @Test
    public void illnessIsReportedProlongedAndEndedEarly() {
        open(R.id.nav_illness, IllnessFormListFragment.class);
        newForm("First day of illness*");
        // Month 5 is June: the new illness runs 2025-06-02 to 2025-06-03.
        pickDate("First day of illness*", 2025, 5, 2);
        pickDate("Expected last day*", 2025, 5, 3);
        accept();
        waitFor("Illness 2025-06-02 – 2025-06-03 · Pending");

        // This illness already exists in the server's data; prolonging it by one week moves the
        // last day from 03-04 to 03-11.
        tap("Illness 2025-03-03 – 2025-03-04 · Pending");
        waitFor("Prolong");
        tap("Prolong");
        chooseInDialog("By one week");
        waitFor("Illness 2025-03-03 – 2025-03-11 · Pending");

        tap("Illness 2025-06-02 – 2025-06-03 · Pending");
        waitFor("Report well");
        tap("Report well");
        chooseInDialog("Back tomorrow");
        // "Back tomorrow" ends the illness on the day the test runs, so the expected row is built
        // with the app's own day formatter for today.
        String today = dk.velberel.nememployee.utils.NBToolbox.DateUtil.dayString(new java.util.Date());
        waitFor("Illness 2025-06-02 – " + today + " · Pending");
    }

    @Test
    public void aFileFieldOpensTheServersFile() throws Exception {
        open(R.id.nav_training, TrainingFormListFragment.class);
        // The file field's label includes the file name the server sent.
        newForm("Course plan: course-plan.txt");
        tap("Course plan: course-plan.txt");

        // A one-slot array lets the lambda store the intent it polls for.
        Intent[] chooser = new Intent[1];
        AppDriver.idleUntil(() -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null);
        // The started activity is a chooser wrapping the real ACTION_VIEW intent in EXTRA_INTENT.
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is handed out through the app's FileProvider authority rather than as a plain
        // file path.
        assertEquals("dk.velberel.nememployee.pme.provider", view.getData().getAuthority());
        // The downloaded file lands in the app's external downloads folder, and its content is
        // checked there.
        File file = new File(main.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "course-plan.txt");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("Course plan"));
    }

    @Test
    public void aRequiredFieldLeftEmptyBlocksTheSubmit() {
        open(R.id.nav_other_absences, OtherAbsenceFormListFragment.class);
        newForm("Reason*");
        choose("Reason*", "Other");
        accept();

        // The alert's message is compared word for word, so changing that text breaks this test.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please fill in all required fields.", shadowOf(alert).getMessage().toString());
        // The failed check keeps the form open instead of submitting it.
        assertTrue(current() instanceof GenericFormFragment);
        // After dismissing the alert and going back, the list is still empty, so nothing was sent.
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        main.onBackPressed();
        idle();
        assertTrue(texts().contains("Nothing here yet"));
    }

    @Test
    public void aRecalculatedFormKeepsPicturesAndSignature() {
        open(R.id.nav_vacation, VacationFormListFragment.class);
        newForm("Signature");
        tap("Signature");
        DigitalSignatureFragment pad = (DigitalSignatureFragment) current();
        // The pad's first child takes a synthetic stroke, down at (10,10), move to (40,30), up at
        // (60,20), with event times 10 ms apart, so there is a drawing to save.
        View padView = ((ViewGroup) pad.getView()).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        padView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        padView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        padView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 20, 0));
        tap("Save");
        waitFor("Attachments");
        addPicture();
        // One added picture plus the saved signature make two image views, and the signature
        // field's label is no longer shown.
        assertEquals(2, images().size());
        assertFalse(texts().contains("Signature"));

        // Changing the length recalculates the form; both images must survive it and the signature
        // field must not return.
        choose("Length*", "Several days");
        waitFor("Last day*");
        assertEquals(2, images().size());
        assertFalse(texts().contains("Signature"));
    }

    @Test
    public void theServersErrorIsShown() {
        open(R.id.nav_vacation, VacationFormListFragment.class);
        newForm("Length*");
        choose("Length*", "Several days");
        waitFor("Last day*");
        // Month 9 is October: last day the 8th before first day the 10th, which the server rejects
        // with the message shown as a toast.
        pickDate("First day*", 2025, 9, 10);
        pickDate("Last day*", 2025, 9, 8);
        accept();

        AppDriver.idleUntil(() -> "The last day is before the first day.".equals(ShadowToast.getTextOfLatestToast()));
        // On the server's error the form stays open.
        assertTrue(current() instanceof GenericFormFragment);
    }

    @Test
    public void aRecalculationThatFailsShowsTheErrorAndLeavesNoProgressShown() {
        open(R.id.nav_vacation, VacationFormListFragment.class);
        newForm("Length*");
        // Stopping the server before the choice makes the recalculation request fail.
        server.stop();
        choose("Length*", "Several days");

        AppDriver.idleUntil(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // The progress indicator must not be left visible after the failure.
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.main_progress).getVisibility());
    }

    @Test
    public void thePickerOfSeveralChoicesCancelsBackToTheChoiceLastConfirmed() {
        open(R.id.nav_overtime_reduction, OvertimeFormListFragment.class);
        newForm("Rooms covered by colleagues");
        // Cancel drops what was tapped, so without a confirmed choice the field keeps its "Choose"
        // text.
        assertEquals("Choose", pickRooms("Cancel", "Red room"));
        assertEquals("Choose", pickRooms("Cancel", "Blue room"));
        assertEquals("Red room, Garden room", pickRooms("Done", "Red room", "Garden room"));
        // After Done confirmed two rooms, tapping others and cancelling restores exactly that
        // confirmed pair.
        assertEquals("Red room, Garden room", pickRooms("Cancel", "Blue room", "Red room"));
    }

    // --- the app as a person uses it ---

    /** Taps the list's add button and waits for the form's field. */
    private View newForm(String field) {
        // The list's top bar right-hand button opens a new form.
        current().getView().findViewById(R.id.topbar_fragment_generic_form).findViewById(R.id.menu_topbar_right).performClick();
        return waitFor(field);
    }

    private void accept() {
        // The form's own top bar right-hand button submits it.
        current().getView().findViewById(R.id.form_topbar).findViewById(R.id.menu_topbar_right).performClick();
        idle();
    }

    private void choose(String field, String value) {
        // The spinner is the second child of the label's parent.
        Spinner spinner = (Spinner) ((ViewGroup) find(field).getParent()).getChildAt(1);
        // Every entry equal to the value is selected, so a duplicate leaves the last one chosen,
        // and a value that is absent changes nothing.
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are compared with equals against a String, so the spinner's items must be
            // Strings to match.
            if (value.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        idle();
    }

    private void pickDate(String field, int year, int month, int day) {
        tap(field);
        // Tapping a date field is expected to open a DatePickerDialog as the latest dialog; any
        // other dialog makes this cast fail.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month here is zero-based, as every caller's values show.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the picture field's add button; the picker stand-in returns a new image. */
    private Uri addPicture() {
        tap("Attachments");
        Intent picker = AppDriver.nextStarted(main);
        // Robolectric does not start activities itself, so the picker activity is built from the
        // intent main started, and its result is handed back to main.
        Activity pickerScreen = Robolectric.buildActivity(
                com.github.dhaval2404.imagepicker.ImagePickerActivity.class, picker).setup().get();
        AppDriver.returnResult(main, picker, pickerScreen);
        idle();
        // The Uri the picker returned is what the form stored.
        return shadowOf(pickerScreen).getResultIntent().getData();
    }

    /** Opens the rooms picker, taps the rooms and then Done or Cancel; returns what the field shows. */
    @SuppressWarnings("unchecked")
    private String pickRooms(String button, String... rooms) {
        tap("Rooms covered by colleagues");
        // The picker is found by its fragment tag; child 0 is the list, and the later children are
        // the buttons, matched by their text.
        ViewGroup picker = (ViewGroup) main.getSupportFragmentManager().findFragmentByTag("form_view_multiple_picker").getView();
        ListView list = (ListView) picker.getChildAt(0);
        for (String room : rooms) {
            int i = ((ArrayAdapter<String>) list.getAdapter()).getPosition(room);
            // Each item click toggles that room, with its position looked up through the adapter.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        for (int i = 1; i < picker.getChildCount(); i++) {
            if (button.equals(((TextView) picker.getChildAt(i)).getText().toString())) {
                picker.getChildAt(i).performClick();
            }
        }
        idle();
        // What the field shows after the picker closes is the second child of the label's parent.
        return ((TextView) ((ViewGroup) find("Rooms covered by colleagues").getParent()).getChildAt(1)).getText().toString();
    }

    private void chooseInDialog(String choice) {
        // The app's own list dialog is found by its list id; otherwise the latest dialog is
        // treated as a plain AlertDialog with a list.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview_select_dialog_item);
        if (list == null) {
            list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        }
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row is cast to TextView and compared by its exact text.
            if (choice.equals(((TextView) row).getText().toString())) {
                list.performItemClick(row, i, i);
            }
        }
        idle();
    }

    private List<View> images() {
        List<View> found = new ArrayList<>();
        // Counts every visible CustomGenericFormImageTitleView in the current fragment, at any
        // depth.
        collect(current().getView(), found, v -> v instanceof CustomGenericFormImageTitleView);
        return found;
    }

    private static void collect(View view, List<View> found, java.util.function.Predicate<View> test) {
        // A hidden or gone view ends the walk for its whole subtree, so hidden images are never
        // counted.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (test.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found, test);
            }
        }
    }

}
