/*
 * Binds a check-in status item to the date-and-title row, building the title from the first
 * recipient's first name and the status.
 */
package dk.velberel.nememployee.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.itemviews.base.ItemViewWithDateTitle;
import dk.velberel.nememployee.calendar.models.CheckInStatusType;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.CheckInCalendarItem;
import dk.velberel.nememployee.utils.NBToolbox.StringUtil;

public class CheckinStatusItemView extends ItemViewWithDateTitle
{

    @Override
    public void init(BaseCalendarItem baseCalendarItem)
    {
        CheckInCalendarItem item = (CheckInCalendarItem) baseCalendarItem;

        String firstName = "";

        // With no recipients the name stays empty, but it is still passed to the format string.
        if(item.recipients.size()>0)
        {
            firstName = StringUtil.getFirstName(item.recipients.get(0).Name);
        }

        String title = "";

        // Each status picks a string resource with a placeholder for the name. The two bus
        // statuses also pass item.BusName after the name. Any status not matched above, not only a
        // trip, gets the on-trip text.
        if(item.Status == CheckInStatusType.CheckedIn)
            title = String.format(mContext.getString(R.string.CalendarAgendaCellChildNameCheckedIn), firstName);
        else if(item.Status == CheckInStatusType.CheckedOut)
            title = String.format(mContext.getString(R.string.CalendarAgendaCellChildNameCheckedOut), firstName);
        else if (item.Status == CheckInStatusType.BusCheckIn)
            title = String.format(mContext.getString(R.string.CalendarAgendaCellChildNameOnBus), firstName, item.BusName);
        else if (item.Status == CheckInStatusType.BusCheckOut)
            title = String.format(mContext.getString(R.string.CalendarAgendaCellChildNameOffBus), firstName, item.BusName);
        else
            title = String.format(mContext.getString(R.string.CalendarAgendaCellChildNameOnTrip), firstName);

        setupView(item.startDate, item.endDate, title, item.recipients);

       // Every check-in status shares this one divider colour.
       divider.setBackgroundResource(R.color.calendar_item_checkin_status);

    }

    public CheckinStatusItemView(View root, Context context)
    {
        super(root, context);
    }
}
