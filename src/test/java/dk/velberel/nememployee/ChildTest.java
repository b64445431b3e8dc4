/*
 * Signs in as anna against a fresh StubServer before each test and stops the server after it. Each
 * test starts once the feed shows a Survey sticky. Screens are reached as a user would reach them:
 * by tapping feed stickies found by adapter position, or by starting MainActivity with a push
 * extra and then launching the intent it started through AppDriver. rows and collect flatten a
 * RecyclerView's visible texts so that a whole list can be compared at once. Assertions read
 * views, the models bound to rows, and toasts.
 */
package dk.velberel.nememployee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import dk.velberel.nememployee.activities.MainActivity;
import dk.velberel.nememployee.activities.VacationPeriodActivity;
import dk.velberel.nememployee.activities.quickmenu.QuestionaireActivity;
import dk.velberel.nememployee.api.Config;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.contactbook.fragments.ContactBookMessagesFragment;
import dk.velberel.nememployee.feed.model.stickies.StickyFeedItem;
import dk.velberel.nememployee.fragments.FeedFragment;
import dk.velberel.nememployee.models.RelayLog;
import dk.velberel.nememployee.models.Vacation;
import dk.velberel.nememployee.models.cloudmessaging.CloudMessageType;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.sharedmenu.RelayLogItem;
import dk.velberel.nememployee.sharedmenu.VacationItem;
import stubserver.StubServer;

/**
 * The contact book, the history rows, the questionnaire answer and the holiday-period reply,
 * through MainActivity and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildTest {

    /**
     * Started anew for each test and stopped in stopServer, so the recorded replies never carry
     * over between tests.
     */
    private StubServer server;
    /**
     * The activity returned by sign-in, cast to FragmentActivity for its support fragment manager.
     */
    private FragmentActivity main;

    @Before
    public void signIn() throws Exception {
        // Clears the Profile singleton so that a user left over from an earlier test cannot affect
        // this sign-in.
        Profile.setSelf(null);
        server = AppDriver.startServer();
        main = (FragmentActivity) AppDriver.signInToMain("anna", "Sunflower1");
        // Waiting for the survey sticky means the feed adapter has loaded before any test reads
        // it.
        AppDriver.idleUntil(() -> sticky(StickyFeedItem.StickyType.Survey) >= 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private FeedFragment feed() {
        // Valid only while the feed is the fragment in the main container; otherwise the cast
        // fails.
        return (FeedFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private int sticky(StickyFeedItem.StickyType type) {
        // A linear scan that returns the first position holding a sticky of the given type, or -1
        // if there is none. For example, a survey sticky at position 2 gives 2.
        for (int i = 0; i < feed().adapter.getItemCount(); i++) {
            if (feed().adapter.getItem(i) instanceof StickyFeedItem && ((StickyFeedItem) feed().adapter.getItem(i)).stickyType == type) {
                return i;
            }
        }
        return -1;
    }

    private void tapSticky(StickyFeedItem.StickyType type) {
        RecyclerView list = main.findViewById(R.id.my_recycler_view);
        // Scrolling and idling first makes the RecyclerView bind a holder at that position.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        list.scrollToPosition(sticky(type));
        AppDriver.idleUntil(() -> true);
        list.findViewHolderForAdapterPosition(sticky(type)).itemView.performClick();
    }

    /** The texts of every row of the list, scrolled through. */
    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only laid-out holders exist, so each position is scrolled into view before its texts
            // are read. Texts come out in position order, depth first within each row.
            list.scrollToPosition(i);
            AppDriver.idleUntil(() -> true);
            collect(list.findViewHolderForAdapterPosition(i).itemView, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only the view's own visibility is checked. The children of a hidden group are still
        // visited below.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void contactBookStickyOpensTheChildsMessagesAndWhoHasSeenThem() throws Exception {
        // Adds nav_contact_book to the static Config.itemIds, so the refreshed feed can offer the
        // contact book sticky.
        Config.itemIds = Arrays.copyOf(Config.itemIds, Config.itemIds.length + 1);
        Config.itemIds[Config.itemIds.length - 1] = R.id.nav_contact_book;
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection lets the test fire onRefresh exactly as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(feed().swipeContainer)).onRefresh();
        AppDriver.idleUntil(() -> sticky(StickyFeedItem.StickyType.ContactBook) >= 0);

        tapSticky(StickyFeedItem.StickyType.ContactBook);
        AppDriver.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof ContactBookMessagesFragment);
        RecyclerView messages = main.findViewById(R.id.contact_book_messages_list);
        AppDriver.idleUntil(() -> messages.getAdapter() != null);

        // Texts containing " - " are left out of the comparison. The rest list sender, message,
        // attachment name and the seen-by line, in order.
        assertEquals(Arrays.asList("Mette Larsen", "Emma slept badly tonight.", "Anna Jensen", "Thank you, she gets a rest after lunch.",
                "Mette Larsen", "Her drawing and the packing list.", "packing-list.txt", "Seen by Mette Larsen, Anna Jensen"),
                rows(messages).stream().filter(t -> !t.contains(" - ")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void historyRowsBindTheirModelsAndTheConsentKeepsTheServersAnswer() {
        LayoutInflater inflater = LayoutInflater.from(main);
        Vacation vacation = new Vacation();
        vacation.UserId = 101;
        vacation.FirstAbsentDay = vacation.LastAbsentDay = new Date();
        VacationItem vacationRow = new VacationItem(inflater.inflate(R.layout.history_vacation_item, null), main);
        vacationRow.init(vacation);
        // A vacation whose first and last days are the same shows the "Day off / holiday" comment.
        assertEquals("Day off / holiday", ((TextView) vacationRow.itemView.findViewById(R.id.history_vacation_comment)).getText().toString());
        assertTrue(vacationRow.isSwipeable());

        RelayLog log = new RelayLog();
        log.ChildId = 101;
        log.RelayId = 5;
        log.RelayName = "Grandma Karen";
        RelayLogItem relayRow = new RelayLogItem(inflater.inflate(R.layout.history_relaylog_item, null), main);
        relayRow.init(log);
        CheckBox consent = relayRow.itemView.findViewById(R.id.history_relaylog_consent);
        consent.performClick();
        // The wait ends only once the bound model's ConsentGiven has become true.
        AppDriver.idleUntil(() -> log.ConsentGiven);

        // The same log, which already has consent, is rebound with another RelayId. The test waits
        // for the box to show checked after the click, and the model must still say consent given.
        log.RelayId = 6;
        relayRow.init(log);
        consent.performClick();
        AppDriver.idleUntil(consent::isChecked);
        assertTrue(log.ConsentGiven);

        // The row is bound to another log before the answer comes: the answer is the toggled one's.
        RelayLog toggled = new RelayLog();
        toggled.ChildId = 101;
        toggled.RelayId = 5;
        RelayLog next = new RelayLog();
        next.ChildId = 101;
        relayRow.init(toggled);
        consent.performClick();
        relayRow.init(next);
        // The answer for the first click must land on toggled, the log bound at click time, and
        // leave next untouched.
        AppDriver.idleUntil(() -> toggled.ConsentGiven);
        assertFalse(next.ConsentGiven);
    }

    @Test
    public void surveyStickyOpensItsQuestionnaireWhoseAnswerIsSentAndShownAgain() throws Exception {
        tapSticky(StickyFeedItem.StickyType.Survey);
        // The sticky starts an intent rather than a fragment. AppDriver hands over that intent and
        // then launches it.
        Intent opened = AppDriver.nextStarted(main);
        assertEquals(QuestionaireActivity.class.getName(), opened.getComponent().getClassName());
        Activity questionnaire = AppDriver.start(opened);
        assertEquals("May Noah join the outdoor day?", ((TextView) questionnaire.findViewById(R.id.activity_questionaire_header)).getText().toString());
        assertTrue(((TextView) questionnaire.findViewById(R.id.activity_questionaire_info)).getText().toString().startsWith("We go to the forest on Friday."));
        questionnaire.findViewById(R.id.activity_questionaire_attachments).performClick();
        assertEquals("Packing list", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));

        questionnaire.findViewById(R.id.yes_no_item_yes).performClick();
        ((EditText) questionnaire.findViewById(R.id.activity_questionaire_comment)).setText("He has rubber boots.");
        questionnaire.findViewById(R.id.menu_topbar_right).performClick();
        // isFinishing becoming true shows that the screen closed after the answer was submitted.
        AppDriver.idleUntil(questionnaire::isFinishing);

        tapSticky(StickyFeedItem.StickyType.Survey);
        // Reopening shows Yes checked and the comment filled in, which confirms the answer was
        // stored on the server and loaded again.
        Activity again = AppDriver.start(AppDriver.nextStarted(main));
        assertTrue(((RadioButton) again.findViewById(R.id.yes_no_item_yes)).isChecked());
        assertEquals("He has rubber boots.", ((EditText) again.findViewById(R.id.activity_questionaire_comment)).getText().toString());
    }

    /** Opens what a holiday-period push opens: the reply screen of the open period. */
    private VacationPeriodActivity pushHolidayPeriod() throws Exception {
        // A fresh MainActivity is started with the push's followUpClass extra. The activity that
        // MainActivity then starts is launched and cast to VacationPeriodActivity.
        Intent push = new Intent(main, MainActivity.class).putExtra("followUpClass", CloudMessageType.HolidayPeriod);
        Activity opened = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        return (VacationPeriodActivity) AppDriver.start(AppDriver.nextStarted(opened));
    }

    @Test
    public void holidayPeriodPushOpensTheReplyWhoseDaysAreSent() throws Exception {
        VacationPeriodActivity reply = pushHolidayPeriod();
        ViewGroup days = reply.findViewById(R.id.activity_vacation_period_container);
        // The open period offers three days, each shown as a CheckBox child of the container.
        assertEquals(3, days.getChildCount());
        ((Spinner) reply.findViewById(R.id.activity_vacation_period_institutionSelector)).setSelection(1);
        ((CheckBox) days.getChildAt(1)).setChecked(false);
        reply.findViewById(R.id.menu_topbar_right).performClick();
        AppDriver.idleUntil(reply::isFinishing);

        VacationPeriodActivity again = pushHolidayPeriod();
        // Spinner index 1 is Oak Tree Kindergarten. After reopening, day 1 is still checked and
        // day 2 is unchecked, as sent.
        assertEquals("Oak Tree Kindergarten", ((Spinner) again.findViewById(R.id.activity_vacation_period_institutionSelector)).getSelectedItem().toString());
        days = again.findViewById(R.id.activity_vacation_period_container);
        assertTrue(((CheckBox) days.getChildAt(0)).isChecked());
        assertFalse(((CheckBox) days.getChildAt(1)).isChecked());
    }

    @Test
    public void holidayPeriodReplyTheServerDoesNotGetIsReportedAndStaysOpen() throws Exception {
        VacationPeriodActivity reply = pushHolidayPeriod();
        ((Spinner) reply.findViewById(R.id.activity_vacation_period_institutionSelector)).setSelection(1);
        // Stopping the server first makes the submission fail. The failure is reported as a toast
        // and the screen stays open.
        server.stop();
        reply.findViewById(R.id.menu_topbar_right).performClick();

        AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse(reply.isFinishing());
    }

    @Test
    public void holidayPeriodReplyWithNoInstitutionChosenIsNotSent() throws Exception {
        VacationPeriodActivity reply = pushHolidayPeriod();
        reply.findViewById(R.id.menu_topbar_right).performClick();

        List<Object> sent = new ArrayList<>();
        // cancelAll's filter records each queued request's tag and returns false (add gives true,
        // && false gives false), so nothing is cancelled. The recorded tags then show that no
        // putVacationPeriod request was ever queued.
        VolleySingleton.getInstance().getRequestQueue().cancelAll(request -> sent.add(request.getTag()) && false);
        assertFalse(sent.contains("putVacationPeriod"));
        assertEquals("Choose the institution where the child attends.", ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());
    }
}
