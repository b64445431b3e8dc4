package dk.velberel.nememployee.feed.model;

/**
 * A week's meal plan: lunch and afternoon meal per weekday, index 0 to 6 as in R.array.days.
 */
public class MealPlanFeedItem extends FeedItem {

    public String[] Lunch = new String[0];
    public String[] Afternoon = new String[0];

    public String getLunchString(int day) {
        return day < Lunch.length ? Lunch[day] : null;
    }

    public String getAfternoonString(int day) {
        return day < Afternoon.length ? Afternoon[day] : null;
    }
}
