/*
 * Displays a non-interactive day header in the calendar list: the constructor looks up the text
 * view once, and init formats the section's date into it. Headers cannot be swiped, and the
 * selection and clearing callbacks do nothing.
 */
package dk.velberel.nememployee.calendar.itemviews;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.itemviews.base.BaseItemView;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.SectionCalendarItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class SectionHeaderItemView extends BaseItemView {
    private final Context mContext;
    private TextView text;

    public SectionHeaderItemView(View v, Context c) {
        super(v, c);
        mContext = c;
        initFields(v);
    }

    @Override
    public void init(BaseCalendarItem itemData) {
        SectionCalendarItem section = (SectionCalendarItem) itemData;
        // The pattern gives the abbreviated weekday, two-digit day and abbreviated month in the
        // default locale, so a Monday 5 March renders as "Mon 05 Mar" in English; no year is
        // shown.
        DateFormat formatter = new SimpleDateFormat("E dd MMM");
        String s = formatter.format(section.dateForHeader);
        text.setText(s);
    }

    private void initFields(View v) {
        text = v.findViewById(R.id.calendar_day_item_text);
    }

    @Override
    public boolean isSwipeable() {
        return false;
    }

    @Override
    public void onItemSelected() {
    }

    @Override
    public void onItemClear() {
    }
}
