package dk.velberel.nememployee.activities;

import android.os.Bundle;
import android.widget.LinearLayout;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.feed.model.ConferenceFeedItem;
import dk.velberel.nememployee.feed.model.Timeslot;
import dk.velberel.nememployee.models.ConferenceAnswer;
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
     * Builds one answer per child with a selected timeslot. Children without a selection are left
     * out, and cancelBooking is always false here.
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
        container = (LinearLayout) this.findViewById(R.id.activity_conference_container);
        menuTopBar = (MenuTopbar) this.findViewById(R.id.activity_conference_topbar);

        // Get intent extra values
        ConferenceFeedItem item = (ConferenceFeedItem) this.getIntent().getSerializableExtra("item");

        // Free slots are worked out once, from the slots as received in the intent.
        this.unocupiedTimeSlots = getUnocupiedTimeSlots(item.Timeslots);
        this.timeChoosers = new ArrayList<>();

        for (int uid : item.recipientUserIds) {
        }
    }

    /**
     * Applies answers to the item's slots. The chosen slot is marked occupied by the child, and
     * any other slot held by the same child is freed. Example: child 7 moves from 10:00 to 10:30,
     * so 10:00 becomes free.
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
     * Keeps only the unoccupied slots, in their original array order.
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
