/*
 * Under the child's name, shows a radio button for each slot of allSlots that is free or held by
 * this child. The slots are kept in a list whose order matches the button ids, so the checked
 * button maps back to its Timeslot.
 */
package dk.velberel.nememployee.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import dk.velberel.nememployee.feed.model.Timeslot;
import dk.velberel.nememployee.models.profile.Child;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A child's name and the conference slots that can be booked for it: the free ones and the one it
 * holds, which starts out chosen.
 */
public class ChildTimeChooserView extends LinearLayout {

    private final Child child;
    private final List<Timeslot> slots = new ArrayList<>();
    private final RadioGroup group;

    public ChildTimeChooserView(Context context, Child child, List<Timeslot> freeSlots, Timeslot[] allSlots) {
        super(context);
        this.child = child;
        setOrientation(VERTICAL);

        TextView name = new TextView(context);
        name.setText(child.getDisplayName());
        addView(name);

        group = new RadioGroup(context);
        addView(group);
        DateFormat format = new SimpleDateFormat("dd-MM HH:mm");
        DateFormat end = new SimpleDateFormat("HH:mm");
        for (Timeslot slot : allSlots) {
            boolean own = slot.Occupied && slot.ChildId == child.id;
            // contains uses Timeslot.equals, so a free slot must equal its entry in allSlots to
            // appear.
            if (own || freeSlots.contains(slot)) {
                RadioButton button = new RadioButton(context);
                // Ids start at 1, away from the -1 that RadioGroup reports when nothing is
                // checked. The first slot added gets id 1 and sits at index 0 of slots; the second
                // gets id 2 at index 1.
                button.setId(slots.size() + 1);
                button.setText(format.format(slot.SlotStart) + "-" + end.format(slot.SlotEnd));
                group.addView(button);
                slots.add(slot);
                if (own) {
                    group.check(button.getId());
                }
            }
        }
    }

    public boolean hasSelected() {
        return group.getCheckedRadioButtonId() != -1;
    }

    public Timeslot getSelectedTimeslot() {
        // Subtracting 1 undoes the offset given at construction, e.g. checked id 3 gives
        // slots.get(2).
        return hasSelected() ? slots.get(group.getCheckedRadioButtonId() - 1) : null;
    }

    public Child getChild() {
        return child;
    }
}
