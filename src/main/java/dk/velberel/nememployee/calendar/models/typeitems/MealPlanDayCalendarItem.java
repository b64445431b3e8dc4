/*
 * One day's meal plan item: title, lunch and afternoon meal texts.
 */
package dk.velberel.nememployee.calendar.models.typeitems;

public class MealPlanDayCalendarItem extends BaseCalendarItem {

    public String Title;
    public String Lunch;
    public String Afternoon;

}
