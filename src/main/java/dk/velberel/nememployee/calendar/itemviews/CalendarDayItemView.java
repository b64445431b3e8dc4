/*
 * Shows a date row whose only content is the item's date formatted as "E dd MMM": abbreviated
 * weekday, two-digit day and abbreviated month in the default locale. For example, 5 March on a
 * Tuesday gives "Tue 05 Mar" in English. The row is not swipeable, and selecting or clearing it
 * changes nothing.
 */
package dk.velberel.nememployee.calendar.itemviews;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.itemviews.base.BaseItemView;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.CalendarDayItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class CalendarDayItemView extends BaseItemView
{
    private final Context mContext;
    private TextView text;

    public CalendarDayItemView(View root, Context ctx)
    {
        super(root, ctx);
        mContext = ctx;
        // The text view is looked up once here, so every later init call can bind to it.
        initFields(root);
    }

    @Override
    public void init(BaseCalendarItem baseCalendarItem)
    {
        CalendarDayItem dayItem = (CalendarDayItem) baseCalendarItem;

        DateFormat df = new SimpleDateFormat("E dd MMM");

        text.setText(df.format(dayItem.getDate()));
    }

    private void initFields(View root)
    {
        text = root.findViewById(R.id.calendar_day_item_text);
    }


    @Override
    public void onItemSelected()
    {

    }

    @Override
    public void onItemClear()
    {

    }

    @Override
    public boolean isSwipeable()
    {
        return false;
    }

}
