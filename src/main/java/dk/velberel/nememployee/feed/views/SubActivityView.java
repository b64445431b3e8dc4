/*
 * Shows the participation part of a feed or calendar row: a response deadline, free spots, a
 * participate button and who has replied, inflated once from a layout. initData for a feed item
 * fills these views from an activity's deadline, participant counts and Replies, or shows a daily
 * message's text. initData for a calendar item shows a health status comment. Reply names,
 * pictures and initials come from the signed-in profile or its children, matched by user id, so
 * replies from other users get no thumbnail or name. Both initData overloads set views only for
 * their matching item types.
 */
package dk.velberel.nememployee.feed.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.HealthStatusCalendarItem;
import dk.velberel.nememployee.feed.model.ActivityFeedItem;
import dk.velberel.nememployee.feed.model.DailyMessageFeedItem;
import dk.velberel.nememployee.feed.model.FeedItem;
import dk.velberel.nememployee.feed.model.Replies;
import dk.velberel.nememployee.models.profile.Child;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.utils.Converter;
import dk.velberel.nememployee.views.PictureReply;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SubActivityView extends RelativeLayout {
    public Button buttonParticipate;
    private LinearLayout replies;
    private TextView replyText;
    private TextView deadlineText;
    private TextView openSpotsLeft;
    private Context mContext;

    public SubActivityView(Context context) {
        super(context);
        init(context);
    }

    public SubActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Shared by both constructors. The view lookups need the inflated layout, so inflate must come
     * first.
     */
    private void init(Context context) {
        inflate(context, R.layout.feed_row_activity_sub_view, this);
        mContext = context;
        buttonParticipate = findViewById(R.id.feed_row_activity_participate);
        replies = findViewById(R.id.feed_row_activity_replies);
        replyText = findViewById(R.id.feed_row_activity_reply_text);
        deadlineText = findViewById(R.id.activity_deadline);
        openSpotsLeft = findViewById(R.id.activity_open_spot);
    }

    /**
     * Returns the profile's own image URL when the id is the profile's. Otherwise it returns the
     * URL of the first child with that id, or null when no one matches.
     */
    private String getImageUrlFromId(int userId){
        if(Profile.getInstance().id == userId){
            return Profile.getInstance().profileImageUrl;
        }
        for (Child ch : Profile.getInstance().getChildList()){
            if(ch.id == userId){
                return ch.profileImageUrl;
            }
        }
        return null;
    }

    /**
     * Takes the first letter of the first and last words, uppercased, so "anna marie hansen" gives
     * "AH" and a one-word name gives one letter. The name is trimmed first; an empty name or one of
     * only spaces gives an empty string.
     */
    private String getInitials(int userId) {
        String name = null;
        if(Profile.getInstance().id == userId){
            name = Profile.getInstance().name;
        } else {
            // The loop does not stop at a match, so the last child with the id decides the name.
            for (Child ch : Profile.getInstance().getChildList()){
                if(ch.id == userId){
                    name = ch.name;
                }
            }
        }
        if (name == null){
            return "";
        }
        // Only the first and last parts are read, so empty parts left by double spaces inside a
        // name do not matter. Trimming keeps the last part non-empty.
        String[] nameComponents = name.trim().toUpperCase().split(" ");
        String initials;
        if(!nameComponents[0].isEmpty()){
            if(nameComponents.length == 1){
                initials = nameComponents[0].substring(0,1);
            } else {
                initials = nameComponents[0].substring(0,1) + nameComponents[nameComponents.length - 1].substring(0,1);
            }
        } else {
            return "";
        }

        return initials;
    }

    /**
     * Gives the display name for a reply's user; a null result makes initData skip that reply
     * entirely.
     */
    private String getUserNameFromId(int userId){
        if(Profile.getInstance().id == userId){
            return Profile.getInstance().getDisplayName();
        }

        for (Child ch : Profile.getInstance().getChildList()){
            if(ch.id == userId){
                return ch.getDisplayName();
            }
        }
        return null;
    }

    /**
     * Counts the replies marked Attending. The array must be non-null, because the for-each loop
     * reads it directly.
     */
    private int getAttendingReplies(Replies[] replies){
        int attendedReplies = 0;

        for (Replies re : replies) {
            if(re.Attending){
                attendedReplies++;
            }
        }

        return attendedReplies;
    }

    /**
     * Hides the thumbnail row and shows the no-one-registered text in its place. The activity
     * argument is not read.
     */
    private void showNotAttending(ActivityFeedItem activity) {
        replyText.setVisibility(VISIBLE);
        replies.setVisibility(GONE);

        String string = mContext.getString(R.string.NoOneRegistered);
        replyText.setText(string);
    }

    /**
     * Used for activities that count participants. The first reply's NumberOfPeople fills the
     * attending text, so Replies must hold at least one entry.
     */
    private void showAttending(ActivityFeedItem activity) {
        replyText.setVisibility(VISIBLE);
        replies.setVisibility(GONE);
        Replies reply = activity.Replies[0];

        String string = String.format(mContext.getString(R.string.feed_activity_participation_attending), reply.NumberOfPeople);
        replyText.setText(string);
    }

    /**
     * Only health status items are handled: their comment goes to the reply text, and the button
     * and thumbnails are hidden.
     */
    public void initData(BaseCalendarItem calendarItem) {
        if(calendarItem instanceof HealthStatusCalendarItem){
            HealthStatusCalendarItem healthStatus = (HealthStatusCalendarItem) calendarItem;
            replyText.setText(healthStatus.Comment);
            buttonParticipate.setVisibility(GONE);
            replies.setVisibility(GONE);
        }
    }

    public void initData(FeedItem feedItem){
        if(feedItem instanceof ActivityFeedItem) {
            ActivityFeedItem activity = (ActivityFeedItem) feedItem;
            if (activity.responseDeadline != null) {
                // Formats the deadline as a two-digit day, the full month name and a four-digit
                // year, in the device's default locale.
                DateFormat formatter = new SimpleDateFormat("dd. MMMM yyyy");
                deadlineText.setText(String.format(getResources().getString(R.string.feed_activity_deadline_text), formatter.format(activity.responseDeadline)));
                deadlineText.setVisibility(VISIBLE);
            } else {
                deadlineText.setVisibility(GONE);
            }

            // A maximum of zero means there is no participant limit, so the free-spots line is
            // hidden.
            if (activity.maxParticipantCount != 0) {
                openSpotsLeft.setText(String.format(getResources().getString(R.string.feed_activity_spots_left), String.valueOf(activity.participantSpotsLeft), String.valueOf(activity.maxParticipantCount)));
                openSpotsLeft.setVisibility(VISIBLE);
            } else {
                openSpotsLeft.setVisibility(GONE);
            }

            Date currentTime = new Date();
            boolean responses = false;
            // When participants are counted, responses becomes true once the activity has ended.
            // Otherwise it is also true once the response deadline has passed, or when a limited
            // activity is full and has no replies yet.
            if (activity.EnableParticipantCount) {
                responses = currentTime.after(activity.endTime);
            } else {
                if (!currentTime.after(activity.endTime) && !(activity.responseDeadline != null && currentTime.after(activity.responseDeadline)) && (!(activity.maxParticipantCount != 0 && activity.participantSpotsLeft == 0) || activity.Replies.length >= 1)) {
                    responses = false;
                } else {
                    responses = true;
                }
            }

            if (responses) {
                this.buttonParticipate.setVisibility(GONE);
            } else {
                this.buttonParticipate.setVisibility(GONE);
            }

            // Clears thumbnails from an earlier fill, so that a reused view does not stack them.
            replies.removeAllViews();

            // With no attending replies, a participant-counted activity still shows the
            // not-registered text when it has any replies. Other activities hide both reply views.
            if (getAttendingReplies(activity.Replies) == 0) {
                if (activity.EnableParticipantCount) {
                    if (activity.Replies == null || activity.Replies.length == 0) {
                        replies.setVisibility(GONE);
                        replyText.setVisibility(GONE);
                    } else {
                        showNotAttending(activity);
                    }
                } else {
                    replies.setVisibility(GONE);
                    replyText.setVisibility(GONE);
                }
            } else {
                if (!activity.EnableParticipantCount) {
                    // show thumbnails
                    replies.setVisibility(VISIBLE);
                    replyText.setVisibility(VISIBLE);

                    ArrayList<String> userNames = new ArrayList<>();
                    // Each attending reply whose user is the profile or one of its children gets a
                    // PictureReply built from the image URL and initials, with a 10 dp right
                    // margin. The names collected here feed the text below in the same order.
                    for (Replies re : activity.Replies) {
                        if(re.Attending) {
                            PictureReply reply = new PictureReply(mContext);
                            String userName = getUserNameFromId(re.UserId);
                            String imageUrl = getImageUrlFromId(re.UserId);
                            String initials = getInitials(re.UserId);
                            if(userName != null) {
                                userNames.add(userName);
                                reply.init(imageUrl, initials);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(0, 0, Converter.dpToPx(mContext, 10), 0);
                                reply.setLayoutParams(params);

                                replies.addView(reply);
                            }
                        }
                    }
                    StringBuilder repliesText = new StringBuilder();
                    int index = 0;
                    String delimiter = "";
                    // Joins the names with commas and puts the localized delimiter before the last
                    // one. For example, three names A, B and C give "A, B <delimiter> C", two
                    // names give "A <delimiter> B", and a single name gets no separator.
                    for (String userName : userNames) {
                        if(index == userNames.size() - 1 && userNames.size() > 1){
                            delimiter = " " + mContext.getString(R.string.feed_activity_participation_text_delimiter) + " ";
                        }
                        repliesText.append(delimiter + userName);
                        delimiter = ", ";
                        index++;
                    }
                    replyText.setText(repliesText.toString());
                } else {
                    // Participant-counted activities go by the first reply alone. If it is
                    // attending, its NumberOfPeople is shown; otherwise the not-registered text is
                    // shown.
                    if(activity.Replies[0].Attending) {
                        showAttending(activity);
                    } else {
                        showNotAttending(activity);
                    }
                }
            }
        } else if(feedItem instanceof DailyMessageFeedItem){
            // A daily message shows its text in the reply line, with the button and thumbnails
            // hidden.
            DailyMessageFeedItem dailyMessage = (DailyMessageFeedItem)feedItem;

            replyText.setText(dailyMessage.message);
            buttonParticipate.setVisibility(GONE);
            replies.setVisibility(GONE);
        }
    }
}
