/*
 * Shows one calendar item in a single layout, filling title, time, content and the sub-activity
 * view from either a received activity or the calendar item bci. The opener sets bci before the
 * view is made, and updateActivity can later supply the full activity, which then wins over bci on
 * every redraw. show runs both when the view is first inflated and on each update, so it sets the
 * fields again each time.
 */
package dk.velberel.nememployee.calendar;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.models.typeitems.ActivityCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.DailyMessageCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.DiaryCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.HealthStatusCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.InvitationCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.MealPlanDayCalendarItem;
import dk.velberel.nememployee.feed.model.ActivityFeedItem;
import dk.velberel.nememployee.feed.views.SubActivityView;
import dk.velberel.nememployee.fragments.BaseFragment;
import dk.velberel.nememployee.utils.NBToolbox.DateUtil;

import java.util.Date;

/**
 * The details of a calendar item, shown over the whole hub: its title, time and text. A health
 * status shows its comment, and an activity, once updateActivity gave it, its replies.
 */
public class CalendarDetailsFragment extends BaseFragment {

    /**
     * Set by the opener right after construction and before the fragment is shown; show reads it
     * whenever activity is still null.
     */
    public BaseCalendarItem bci;
    private ActivityFeedItem activity;

    /** The activity as it now is (request 200), shown at once. */
    public void updateActivity(ActivityFeedItem item) {
        // Stored first so that a view made later also shows the activity; when the view already
        // exists, show redraws it at once.
        activity = item;
        if (getView() != null) {
            show(getView());
        }
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_details, container, false);
        show(view);
        return view;
    }

    private void show(View view) {
        TextView title = view.findViewById(R.id.calendar_details_title);
        TextView time = view.findViewById(R.id.calendar_details_time);
        TextView content = view.findViewById(R.id.calendar_details_content);
        SubActivityView more = view.findViewById(R.id.calendar_details_more);
        // The participate button is hidden on every draw, before either branch fills the view.
        more.buttonParticipate.setVisibility(View.GONE);

        // A received activity takes precedence, and the return keeps the bci branch below from
        // overwriting its title, time and content.
        if (activity != null) {
            title.setText(activity.getTitle());
            time.setText(timeText(activity.startTime, activity.endTime));
            // Null content becomes an empty string, so Html.fromHtml only ever gets non-null text
            // here.
            content.setText(activity.getContent() == null ? "" : Html.fromHtml(activity.getContent()));
            more.initData(activity);
            return;
        }
        // Time and the sub-activity view are filled for every item type; title and content depend
        // on the concrete class below, and types not listed get neither here.
        time.setText(timeText(bci.startDate, bci.endDate));
        more.initData(bci);
        if (bci instanceof InvitationCalendarItem) {
            title.setText(((InvitationCalendarItem) bci).Title);
            String html = ((InvitationCalendarItem) bci).ContentHtml;
            content.setText(html == null ? "" : Html.fromHtml(html));
        } else if (bci instanceof ActivityCalendarItem) {
            title.setText(((ActivityCalendarItem) bci).Title);
        } else if (bci instanceof DiaryCalendarItem) {
            title.setText(((DiaryCalendarItem) bci).Title);
        } else if (bci instanceof MealPlanDayCalendarItem) {
            MealPlanDayCalendarItem meal = (MealPlanDayCalendarItem) bci;
            title.setText(meal.Title);
            // The lunch and afternoon meals fill the string resource's format arguments in that
            // order.
            content.setText(getString(R.string.calendar_details_mealplan, meal.Lunch, meal.Afternoon));
        } else if (bci instanceof HealthStatusCalendarItem) {
            // Health status and daily message items have no title of their own, so the label of
            // their filter is used instead.
            title.setText(R.string.calendar_filter_health);
            content.setText(((HealthStatusCalendarItem) bci).SpecificInformation);
        } else if (bci instanceof DailyMessageCalendarItem) {
            title.setText(R.string.calendar_filter_dailyMessage);
            content.setText(((DailyMessageCalendarItem) bci).Message);
        }
    }

    /**
     * Example: a start at 09:00 and an end at 15:00 on the same day give the start's date and time
     * followed by " - 15:00"; an end on another day is written with its date too, and a null end
     * leaves only the start.
     */
    private static String timeText(Date start, Date end) {
        String text = DateUtil.datePickerDateString(start, "dd-MM-yyyy HH:mm");
        String until = end == null ? "" : DateUtil.datePickerDateString(end, DateUtil.isSameDay(start, end) ? "HH:mm" : "dd-MM-yyyy HH:mm");
        return until.isEmpty() ? text : text + " - " + until;
    }

    /**
     * Nothing is reloaded on resume.
     */
    @Override
    public void normalResume() {
    }
}
