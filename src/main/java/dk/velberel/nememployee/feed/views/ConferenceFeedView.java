/*
 * Binds a conference feed item to its row. The header and collage get the item, a participate
 * button opens the conference screen with the item, and a list shows the user's own timeslots.
 * Button visibility depends on the last timeslot, while the button label and the reply list depend
 * on how many of the user's own timeslots exist. The reply list is rebuilt from scratch on each
 * bind.
 */
package dk.velberel.nememployee.feed.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.activities.ConferenceActivity;
import dk.velberel.nememployee.feed.model.ConferenceFeedItem;
import dk.velberel.nememployee.feed.model.FeedItem;
import dk.velberel.nememployee.feed.model.Timeslot;
import dk.velberel.nememployee.feed.shared.CollageView;
import dk.velberel.nememployee.feed.shared.HeaderContentView;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.utils.Converter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConferenceFeedView extends FeedView {

    private final Context mContext;
    private final Button buttonParticipate;
    private final HeaderContentView hdv;
    private final CollageView cv;
    private LinearLayout replies;

    /**
     * constructor for the ConferenceFeedView.
     */
    public ConferenceFeedView(View itemView, Context context) {
        super(itemView);
        this.mContext = context;
        this.buttonParticipate = itemView.findViewById(R.id.feed_row_conference_participate);
        hdv = itemView.findViewById(R.id.feed_row_conference_contentheader);
        cv = itemView.findViewById(R.id.feed_row_conference_collage);
        replies = itemView.findViewById(R.id.feed_row_conference_replies);
    }

    /**
     * init the view and add data
     */
    @Override
    public void init(FeedItem item) {
        final ConferenceFeedItem conferenceFeedItem = (ConferenceFeedItem) item;
        hdv.init(conferenceFeedItem);
        cv.initCollage(conferenceFeedItem.mediaItems);

        Date lastTimeSlotDate = conferenceFeedItem.getLastTimeslot();
        // A null last timeslot counts as still open, so the button stays visible; only a last
        // timeslot before the current moment hides it.
        if (lastTimeSlotDate != null && lastTimeSlotDate.before(new Date())) {
            buttonParticipate.setVisibility(View.GONE);
        } else {
            buttonParticipate.setVisibility(View.VISIBLE);

            // The listener is replaced on every bind, so it always carries the item of the current
            // bind rather than one from an earlier use of a recycled row.
            buttonParticipate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item travels as the "item" extra, and the cast of mContext to Activity
                    // means this holder must be built with an Activity context for the click to
                    // work.
                    Intent i = new Intent(mContext, ConferenceActivity.class);
                    i.putExtra("item", conferenceFeedItem);
                    ((Activity) mContext).startActivityForResult(i, 201);
                }
            });

            // With one or more own timeslots the label offers to edit the participation; with none
            // it offers to participate.
            buttonParticipate.setText(conferenceFeedItem.getMyTimeSlots().size() > 0 ? mContext.getString(R.string.feed_conference_participation_edit) : mContext.getString(R.string.feed_conference_participation));
        }

        // Clearing first keeps rows from an earlier bind of a recycled view from piling up.
        replies.removeAllViews();
        if (conferenceFeedItem.getMyTimeSlots().size() == 0) {
            replies.setVisibility(View.GONE);
        } else {
            replies.setVisibility(View.VISIBLE);
            for (Timeslot tsi : conferenceFeedItem.getMyTimeSlots()) {
                TextView txt = new TextView(mContext);
                String name = Profile.getInstance().getChildById(tsi.ChildId).getDisplayName();
                DateFormat df_date = new SimpleDateFormat("dd-MM HH:mm");
                DateFormat df_time = new SimpleDateFormat("HH:mm");
                // A timeslot whose child name is null gets no row, and the loop moves on to the
                // next slot.
                if (name == null) {continue;}

                // Each row reads as the name, then in brackets the slot start as day-month and
                // hours:minutes and the slot end as hours:minutes only. For example, a slot from
                // 14:00 to 14:30 ends in 14:00-14:30).
                txt.setText(new StringBuilder(name)
                        .append(" (")
                        .append(df_date.format(tsi.SlotStart))
                        .append("-")
                        .append(df_time.format(tsi.SlotEnd))
                        .append(")")
                        .toString());

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // A 10 dp bottom margin, converted to pixels for this screen, spaces the rows
                // apart.
                param.setMargins(0, 0, 0, Converter.dpToPx(mContext, 10));
                txt.setLayoutParams(param);
                replies.addView(txt);
            }
        }
    }
}
