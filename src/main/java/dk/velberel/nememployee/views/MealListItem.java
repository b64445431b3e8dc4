/*
 * Builds one vertical block of plain text lines for a day: the day itself, then lunch and
 * afternoon lines, each prefixed with its localized label.
 */
package dk.velberel.nememployee.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.velberel.nememployee.R;

/**
 * One day of a meal plan: the weekday, then lunch and the afternoon meal where there are any.
 */
public class MealListItem extends LinearLayout {

    public MealListItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void init(String day, String lunch, String afternoon) {
        // Drops the earlier lines, so calling init again on the same item replaces its content
        // instead of appending to it.
        removeAllViews();
        addLine(day);
        // Null and empty both skip the line: init("Monday", "", null) shows only the day.
        if (lunch != null && !lunch.isEmpty()) {
            addLine(getContext().getString(R.string.meal_list_lunch) + ": " + lunch);
        }
        if (afternoon != null && !afternoon.isEmpty()) {
            addLine(getContext().getString(R.string.meal_list_afternoon) + ": " + afternoon);
        }
    }

    private void addLine(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        addView(line);
    }
}
