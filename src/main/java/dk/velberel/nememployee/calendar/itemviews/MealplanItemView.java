/*
 * Shows a day's meal plan as a calendar row with the fixed meal plan icon and the item's title,
 * without dates; init casts the item to MealPlanDayCalendarItem, passes icon, title and recipients
 * to setupView and colors the divider with the meal plan color.
 */
package dk.velberel.nememployee.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.itemviews.base.ItemViewWithIconTitle;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.MealPlanDayCalendarItem;

public class MealplanItemView extends ItemViewWithIconTitle {

    public MealplanItemView(View v, Context c) {
        super(v, c);
    }

    @Override
    public void init(BaseCalendarItem itemData) {
        MealPlanDayCalendarItem mealplan = (MealPlanDayCalendarItem) itemData;

        setupView(R.drawable.calendar_icon_mealplan, mealplan.Title, mealplan.recipients);
        divider.setBackgroundResource(R.color.calendar_item_mealplan);

    }
}
