/*
 * Shows a child's sleep registration as a calendar row titled with whether the child is awake or
 * sleeping, plus start and end dates, recipients and the sleep registration divider color.
 */
package dk.velberel.nememployee.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.itemviews.base.ItemViewWithDateTitle;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.SleepRegistrationCalendarItem;
import dk.velberel.nememployee.feed.model.overview.SleepRegistration;

public class SleepRegistrationItemView extends ItemViewWithDateTitle {

    public SleepRegistrationItemView(View v, Context c) {
        super(v, c);
    }

    @Override
    public void init(BaseCalendarItem itemData) {
        SleepRegistrationCalendarItem sleepRegistration = (SleepRegistrationCalendarItem) itemData;
        String title;

        // Only the Awake status picks the awake text; every other status is shown as sleeping.
        if (sleepRegistration.SleepStatus == SleepRegistration.RegType.Awake) {
            // The child's name is taken from the first recipient, so the recipients list must be
            // non-empty.
            title = String.format(mContext.getString(R.string.CalendarAgendaCellChildNameIsAwake), sleepRegistration.recipients.get(0).Name);
        } else {
            title = String.format(mContext.getString(R.string.CalendarAgendaCellChildNameIsSleeping), sleepRegistration.recipients.get(0).Name);
        }

        setupView(sleepRegistration.startDate, sleepRegistration.endDate, title, sleepRegistration.recipients);
        divider.setBackgroundResource(R.color.calendar_item_sleepregistration);
    }
}
