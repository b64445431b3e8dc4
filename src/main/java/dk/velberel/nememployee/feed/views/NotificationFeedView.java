/*
 * Builds the text and the date line for a playdate notification. init picks one of three reminder
 * strings from the Host and HasAnswered flags and fills them with first names from the name
 * helpers. It then formats the date range and capitalizes it before showing it.
 */
package dk.velberel.nememployee.feed.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.feed.model.FeedItem;
import dk.velberel.nememployee.feed.model.NotificationFeedItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*
 * Feed View for an notification on the feed
 */
public class NotificationFeedView extends FeedView {

    private final Context mContext;
    private final TextView text;
    private final TextView details;
    private NotificationFeedItem nfi;

    /**
     *  constructor for the notificationFeed
     */
    public NotificationFeedView(View itemView, Context context) {
        super(itemView);
        this.mContext = context;
        this.text = itemView.findViewById(R.id.feed_row_sticky_text);
        this.details = itemView.findViewById(R.id.feed_row_sticky_details);
    }

    /**
     * check if the days are the same
     */
    private boolean checkIfSameDay(Date dateFrom, Date dateTo) {
        // Both dates are compared in the default time zone by day of year and year.
        Calendar from = Calendar.getInstance();
        from.setTime(dateFrom);
        Calendar to = Calendar.getInstance();
        to.setTime(dateTo);

        return from.get(Calendar.DAY_OF_YEAR) == to.get(Calendar.DAY_OF_YEAR) && from.get(Calendar.YEAR) == to.get(Calendar.YEAR);
    }

    /**
     * helper function returning the first word of a name
     */
    private String getFirstName(String name) {
        // Splits on single spaces and keeps the first piece, so a name with a leading space gives
        // an empty first name.
        String[] splits = name.split(" ");
        return splits[0];
    }

    /**
     * help function to help plural names
     */
    private String getPlurilizedFirstName(String name) {
        String first = getFirstName(name);
        // A first name ending in s or S gets only an apostrophe, and any other gets an s; an empty
        // first name becomes just s.
        if (!first.isEmpty() && first.substring(first.length() - 1).equalsIgnoreCase("s")) {
            return first + "'";
        }
        return first + "s";
    }

    /**
     * inits the view and add data
     */
    @Override
    public void init(FeedItem item) {
        nfi = (NotificationFeedItem) item;
        // There are three cases: a host gets the hosting reminder with the host's name, a guest
        // who has answered gets the playdate reminder, and a guest who has not answered gets the
        // missing-answer text.
        if (!nfi.Host) {
            if (nfi.HasAnswered) {
                // Only the invitee's name is put in the possessive form; the host's name goes in
                // as a plain first name.
                String txt = String.format(mContext.getString(R.string.feed_notification_child_has_playdate_reminder), getPlurilizedFirstName(nfi.InviteeChildName), getFirstName(nfi.HostChildName));
                this.text.setText(txt);
            } else {
                String txt = String.format(mContext.getString(R.string.feed_notification_child_missing_playdate_invitation_answer), getFirstName(nfi.HostChildName), getFirstName(nfi.InviteeChildName));
                this.text.setText(txt);
            }
        } else {
            String txt = String.format(mContext.getString(R.string.feed_notification_child_hosting_playdate_reminder), getFirstName(nfi.HostChildName));
            this.text.setText(txt);
        }

        DateFormat df = new SimpleDateFormat("EEEE d. MMMM HH:mm");
        DateFormat dfShort = new SimpleDateFormat("HH:mm");

        String dateTxt = "";
        // On the same day the end is shown as hours and minutes only; across days the end gets the
        // full weekday, day, month and time format.
        if (checkIfSameDay(nfi.DateFrom, nfi.DateTo)) {
            dateTxt = df.format(nfi.DateFrom) + " " + mContext.getString(R.string.feed_notification_details_time) + " " + dfShort.format(nfi.DateTo);
        } else {
            dateTxt = df.format(nfi.DateFrom) + " " + mContext.getString(R.string.feed_notification_details_time) + " " + df.format(nfi.DateTo);
        }


        this.details.setText(capitalize(dateTxt));
    }

    /**
     * helper function to capitalltaze the details text
     */
    private String capitalize(String txt) {
        // dateTxt is never empty because it joins formatted dates with spaces, so charAt(0) always
        // has a character. Upper-casing it matters because weekday names from EEEE can start in
        // lowercase in some locales.
        return Character.toUpperCase(txt.charAt(0)) + txt.substring(1);
    }
}
