/*
 * Binds a generic item to the two-icon date row. Unlike the other item views, the item itself
 * supplies the title, main icon and title icon along with its start and end dates; only the
 * divider colour is fixed here.
 */
package dk.velberel.nememployee.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.itemviews.base.ItemViewWithIconDateIconTitle;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.GenericCalendarItem;

public class GenericItemView extends ItemViewWithIconDateIconTitle
{
    @Override
    public void init(BaseCalendarItem baseCalendarItem)
    {
        GenericCalendarItem item = (GenericCalendarItem) baseCalendarItem;
        setupView(item.startDate, item.endDate, item.getTitle(), item.getMainIcon(), item.getTitleIcon());
        divider.setBackgroundResource(R.color.calendar_item_generic);
    }

    public GenericItemView(View root, Context context) {
        super(root, context);
    }
}
