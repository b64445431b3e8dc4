/*
 * Shows a daily message item as an icon-and-title row, using the message text itself as the title
 * beside a fixed message icon, with the activity divider colour.
 */
package dk.velberel.nememployee.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.itemviews.base.ItemViewWithIconTitle;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.DailyMessageCalendarItem;

public class DailyMessageItemView extends ItemViewWithIconTitle
{
    @Override
    public void init(BaseCalendarItem baseCalendarItem)
    {
        // Only a DailyMessageCalendarItem passes this cast.
        DailyMessageCalendarItem item = (DailyMessageCalendarItem) baseCalendarItem;

        setupView(R.drawable.nav_besked, item.Message, item.recipients);
        divider.setBackgroundResource(R.color.calendar_item_activity);
    }

    public DailyMessageItemView(View root, Context context)
    {
        super(root, context);
    }
}
