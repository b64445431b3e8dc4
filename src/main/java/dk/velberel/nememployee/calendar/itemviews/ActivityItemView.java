/*
 * Binds an activity item's start and end dates, title and recipients to the date-and-title row,
 * with the activity divider colour. Only an ActivityCalendarItem may be passed to init, because
 * the cast rejects other types.
 */
package dk.velberel.nememployee.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.itemviews.base.ItemViewWithDateTitle;
import dk.velberel.nememployee.calendar.models.typeitems.ActivityCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;

public class ActivityItemView extends ItemViewWithDateTitle
{

    @Override
    public void init(BaseCalendarItem baseCalendarItem)
    {
        ActivityCalendarItem item = (ActivityCalendarItem) baseCalendarItem;
        setupView(item.startDate, item.endDate, item.Title, item.recipients);
        divider.setBackgroundResource(R.color.calendar_item_activity);
    }

    public ActivityItemView(View root, Context context)
    {
        super(root, context);
    }
}
