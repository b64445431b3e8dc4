/*
 * Shows an institution holiday as a calendar row with a fixed holiday icon and the item's
 * additional information text as the title; no dates are passed to setupView, and the divider gets
 * the holiday color. init casts the item, so it must be an InstitutionHolidayCalendarItem.
 */
package dk.velberel.nememployee.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.itemviews.base.ItemViewWithIconTitle;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.InstitutionHolidayCalendarItem;

public class InstitutionHolidayItemView extends ItemViewWithIconTitle {

    public InstitutionHolidayItemView(View v, Context c) {
        super(v, c);
    }

    @Override
    public void init(BaseCalendarItem itemData) {
        InstitutionHolidayCalendarItem holiday = (InstitutionHolidayCalendarItem) itemData;
        setupView(R.drawable.calendar_icon_institution_holiday, holiday.AdditionalInformation, holiday.recipients);
        divider.setBackgroundResource(R.color.calendar_item_institutionholiday);
    }
}
