/*
 * Shows a diary item as an icon-and-title row with a fixed diary icon, the entry's title and its
 * recipients, using the diary divider colour.
 */
package dk.velberel.nememployee.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.itemviews.base.ItemViewWithIconTitle;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.DiaryCalendarItem;

public class DiaryItemView extends ItemViewWithIconTitle
{
    @Override
    public void init(BaseCalendarItem baseCalendarItem)
    {
        // Any item type other than DiaryCalendarItem fails this cast.
        DiaryCalendarItem item = (DiaryCalendarItem) baseCalendarItem;

        setupView(R.drawable.calendar_diary_icon, item.Title,item.recipients);
        divider.setBackgroundResource(R.color.calendar_item_diary);
    }

    public DiaryItemView(View root, Context context)
    {
        super(root, context);
    }
}
