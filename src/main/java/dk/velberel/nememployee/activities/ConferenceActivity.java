/*
 * Lets a user book a conference timeslot for each of their children named in a conference feed
 * item. onCreate builds one ChildTimeChooserView per recipient found in the profile and hands it
 * the free slots. The accept button collects the chosen slots and sends them to the server. On
 * success the item's slots are updated locally and the item is returned as the activity result.
 */
package dk.velberel.nememployee.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.NetworkListener;
import dk.velberel.nememployee.api.VolleyFeedHandles;
import dk.velberel.nememployee.feed.model.ConferenceFeedItem;
import dk.velberel.nememployee.feed.model.Timeslot;
import dk.velberel.nememployee.models.ConferenceAnswer;
import dk.velberel.nememployee.models.profile.Child;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.sharedmenu.MenuTopbar;
import dk.velberel.nememployee.views.ChildTimeChooserView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ConferenceActivity extends BaseActivity {

    private LinearLayout container;
    private MenuTopbar menuTopBar;
    private List<ChildTimeChooserView> timeChoosers;

    /**
     * Builds one answer for each chooser that has a selection. Children left unselected are
     * skipped, so the list can be empty.
     */
    private List<ConferenceAnswer> getAnswers() {
        DateFormat format = new SimpleDateFormat("dd MMMM HH:mm");
        ArrayList<ConferenceAnswer> answers = new ArrayList<>();

        for(ChildTimeChooserView view : this.timeChoosers) {
            if(view.hasSelected()) {
                format.format(view.getSelectedTimeslot().SlotStart);
                view.getChild().getDisplayName();
                view.getSelectedTimeslot();

                ConferenceAnswer answer = new ConferenceAnswer();
                answer.setChildId(view.getChild().id);
                answer.setCancelBooking(false);
                answer.setTimeslotStart(view.getSelectedTimeslot().SlotStart);
                answers.add(answer);
            }
        }
        return answers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference);
        this.replyCount = 0;
        container = this.findViewById(R.id.activity_conference_container);
        menuTopBar = this.findViewById(R.id.activity_conference_topbar);

        // Get intent extra values
        ConferenceFeedItem item = (ConferenceFeedItem) this.getIntent().getSerializableExtra("item");

        // Computed before the choosers are built, because each chooser receives this shared list
        // of free slots together with the full slot array.
        this.unocupiedTimeSlots = getUnocupiedTimeSlots(item.Timeslots);
        this.timeChoosers = new ArrayList<>();

        // Recipient ids that match no child in the loaded profile are skipped, so no chooser
        // appears for them.
        for (int uid : item.recipientUserIds) {
            Child child = Profile.getInstance().getChildById(uid);
            if (child != null) {
                ChildTimeChooserView chooser = new ChildTimeChooserView(this, child, unocupiedTimeSlots, item.Timeslots);
                container.addView(chooser);
                timeChoosers.add(chooser);
            }
        }
        menuTopBar.setTitle(item.getTitle());
        menuTopBar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
            @Override
            public void onMenuRightClick() {
                sendAnswers(item);
            }
        }, MenuTopbar.MenuButtonType.ACCEPT);
    }

    /**
     * Sends the chosen slots; once the server has booked them the item is updated and handed back
     * to the caller. A refusal, such as a slot someone else took, is shown and nothing changes.
     */
    private void sendAnswers(final ConferenceFeedItem item) {
        final List<ConferenceAnswer> answers = getAnswers();
        new VolleyFeedHandles(this).putConferenceAnswers(item.Id, answers, new NetworkListener<ConferenceFeedItem>() {
            @Override
            public void acceptResponse(ConferenceFeedItem response) {
                // The returned item is updated from the answers that were sent; the server
                // response object is not used.
                editTimeslots(item, answers);
                setResult(RESULT_OK, new Intent().putExtra("item", item));
                finish();
            }

            @Override
            public void onError(String message, int statusCode) {
                // On failure the activity stays open so the user can choose again, and the
                // server's message is shown as a long toast.
                menuTopBar.setProgressVisible(false);
                Toast.makeText(ConferenceActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * For each answer, the slot whose start equals the answer's start becomes occupied by that
     * child, and any other slot the child held is released. For example, if child 7 moves from
     * 9:00 to 9:30, the 9:30 slot gets Occupied true and ChildId 7, while the 9:00 slot gets
     * Occupied false and ChildId 0.
     */
    private void editTimeslots(ConferenceFeedItem feedItem, List<ConferenceAnswer> answer) {
        for (ConferenceAnswer answerItem : answer) {
            for(Timeslot slot : feedItem.Timeslots) {
                if(slot.SlotStart.equals(answerItem.getTimeslotStart())) {
                    slot.Occupied = true;
                    slot.ChildId = answerItem.getChildId();
                } else if (slot.ChildId == answerItem.getChildId() && !slot.SlotStart.equals(answerItem.getTimeslotStart())) {
                    slot.Occupied = false;
                    slot.ChildId = 0;
                }
            }
        }
    }

    private int replyCount = 0;
    private List<Timeslot> unocupiedTimeSlots;

    /**
     * Keeps the slots whose Occupied flag is false, in array order. An empty array gives an empty
     * list.
     */
    private List<Timeslot> getUnocupiedTimeSlots (Timeslot[] slots) {
        ArrayList<Timeslot> list = new ArrayList<>();
        for (Timeslot timeslot : slots) {
            if (!timeslot.Occupied) {
                list.add(timeslot);
            }
        }
        return list;
    }
}
