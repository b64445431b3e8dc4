package dk.velberel.nememployee.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One day cell of the calendar's week pager: the weekday and the day of the month, filled while
 * it is the selected day.
 */
public class CalendarDayView extends TextView {

    private final Date date;

    public CalendarDayView(Context context, Date date) {
        super(context);
        this.date = date;
        setGravity(Gravity.CENTER);
        setText(new SimpleDateFormat("EEE\nd", Config.locale).format(date));
        setSelected(false);
    }

    public Date getDate() {
        return date;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBackgroundResource(selected ? R.color.calendar_day_selected : android.R.color.transparent);
        setTextColor(selected ? Color.WHITE : Color.BLACK);
    }
}
