/*
 * Binds an absence calendar item to the icon-and-title row, choosing both the icon and the title
 * from its absence type.
 */
package dk.velberel.nememployee.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.itemviews.base.ItemViewWithIconTitle;
import dk.velberel.nememployee.calendar.models.typeitems.AbsenceCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;

public class AbsenceItemView extends ItemViewWithIconTitle
{
    @Override
    public void init(BaseCalendarItem baseCalendarItem)
    {
        // Only an AbsenceCalendarItem may reach this view; any other item fails the cast.
        AbsenceCalendarItem item = (AbsenceCalendarItem) baseCalendarItem;
        // nav_other_absences is the fallback icon. It is kept for the grouped "other" types and
        // for MaternityLeave, which set only a title; for example, WorkOuting shows this icon with
        // the "other" title.
        int icon = R.drawable.nav_other_absences;
        String title = "";

        switch(item.AbsenceType)
        {
            case DayOff:
                icon = R.drawable.calendar_icon_vacation;
                title = ctx.getResources().getString(R.string.calendar_filter_vaction);
                break;
            case TimeOff:
                icon = R.drawable.nav_overtime_reduction;
                title = ctx.getResources().getString(R.string.calendar_item_absence_title_timeoff);
                break;
            case WorkOuting:
            case ParentalLeave:
            case FamilyReason:
            case WorkLeave:
            case Other:
                title = ctx.getResources().getString(R.string.calendar_item_absence_title_other);
                break;
            case MaternityLeave:
                title = ctx.getResources().getString(R.string.calendar_item_absence_title_maternity_leave);
                break;
            case Course:
                icon = R.drawable.nav_training;
                title = ctx.getResources().getString(R.string.calendar_item_absence_title_training);
                break;
            case Illness:
                icon = R.drawable.calendar_icon_sickness;
                title= ctx.getResources().getString(R.string.calendar_filter_sick);
                break;
            // A type not listed gets no icon (0) and an empty title.
            default:
                icon = 0;
                title = "";
                break;
        }

        setupView(icon,title, item.recipients);
        // Every absence gets the same divider colour whatever its type, using the resource named
        // for sleep registration.
        divider.setBackgroundResource(R.color.calendar_item_sleepregistration);
    }

    public AbsenceItemView(View root, Context context)
    {
        super(root, context);
    }

}
