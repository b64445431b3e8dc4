/*
 * Shows a work-hours block as a calendar row whose title states the shift length computed from the
 * start and end dates. The row uses the activity divider color, which it shares with health status
 * rows.
 */
package dk.velberel.nememployee.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.itemviews.base.ItemViewWithDateTitle;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.WorkHoursCalendarItem;
import dk.velberel.nememployee.utils.NBToolbox.DateUtil;

import java.util.Date;

public class WorkHoursItemView extends ItemViewWithDateTitle {

    public WorkHoursItemView(View v, Context c) {
        super(v, c);
    }

    /**
     * Builds the title from the hours and minutes of DateUtil.difference between start and end,
     * filling {hours} and {minutes} placeholders by plain text replacement. A difference of 7
     * hours 30 minutes uses the hours-and-minutes template with both filled. Exactly 8 hours has
     * zero minutes and uses the hours-only template, so no "0 minutes" appears.
     */
    private String setupWorkhoursTitle(Date start, Date end) {
        DateUtil.TimeDifference timeLeft = DateUtil.difference(start, end);

        String title;
        if (timeLeft.minutes != 0) {
            title = mContext.getString(R.string.calendar_type_workhours_default_text_w_hours_and_minutes);
            title = title.replace("{hours}", "" + timeLeft.hours);
            title = title.replace("{minutes}", "" + timeLeft.minutes);
        } else {
            title = mContext.getString(R.string.calendar_type_workhours_default_text_w_hours);
            title = title.replace("{hours}", "" + timeLeft.hours);
        }
        return title;
    }

    @Override
    public void init(BaseCalendarItem itemData) {
        WorkHoursCalendarItem workTimeItem = (WorkHoursCalendarItem) itemData;
        String title = setupWorkhoursTitle(workTimeItem.startDate, workTimeItem.endDate);

        setupView(workTimeItem.startDate, workTimeItem.endDate, title, workTimeItem.recipients);
        divider.setBackgroundResource(R.color.calendar_item_activity);
    }
}
