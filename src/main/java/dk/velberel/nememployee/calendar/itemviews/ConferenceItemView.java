/*
 * Binds a parent-dialog item's dates, title and recipients to the date-and-title row. The divider
 * reuses the activity colour rather than having one of its own.
 */
package dk.velberel.nememployee.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.itemviews.base.ItemViewWithDateTitle;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.ParentDialogCalendarItem;

public class ConferenceItemView extends ItemViewWithDateTitle
{

    @Override
    public void init(BaseCalendarItem baseCalendarItem)
    {
        // init accepts only a ParentDialogCalendarItem; any other type fails the cast.
        ParentDialogCalendarItem item = (ParentDialogCalendarItem) baseCalendarItem;

        setupView(item.startDate, item.endDate, item.Title, item.recipients);
        divider.setBackgroundResource(R.color.calendar_item_activity);
    }

    public ConferenceItemView(View root, Context context)
    {
        super(root, context);
    }
}
