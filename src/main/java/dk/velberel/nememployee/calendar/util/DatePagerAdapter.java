package dk.velberel.nememployee.calendar.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import dk.velberel.nememployee.api.Config;
import dk.velberel.nememployee.calendar.CalendarDayView;
import dk.velberel.nememployee.calendar.interfaces.DateSelectedListener;
import dk.velberel.nememployee.utils.NBToolbox.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Pages of one week each, Monday to Sunday, as CalendarDayView cells. The middle page, 1073741823,
 * is the week of the date selected in CalendarDayManager when the adapter was made; the pages
 * before and after it are the weeks before and after. The listener hears the dates of each week
 * that becomes the current page, and, while date selection is available, each tapped day.
 */
public class DatePagerAdapter extends PagerAdapter {

    public static final int MIDDLE = 1073741823;

    public boolean isDateSelectionAvaliable = true;

    private final Context context;
    private final DateSelectedListener listener;
    private final Date monday;
    private final SparseArray<ViewGroup> pages = new SparseArray<>();
    private Date selected;
    private int primary = -1;

    public DatePagerAdapter(Context context, DateSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        selected = CalendarDayManager.instance(context).getSelectedDate();
        Calendar calendar = Calendar.getInstance(Config.locale);
        calendar.setTime(selected);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        monday = calendar.getTime();
    }

    /** The seven days of the page's week. */
    public List<Date> getDates(int position) {
        List<Date> dates = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            dates.add(DateUtil.addDays(7 * (position - MIDDLE) + i, monday));
        }
        return dates;
    }

    /** The page at that position, or null while it is not made. */
    public ViewGroup getItemFromPosition(int position) {
        return pages.get(position);
    }

    /** Marks the day as selected on every page made. */
    public void setSelectedDate(Date date) {
        selected = date;
        for (int i = 0; i < pages.size(); i++) {
            ViewGroup page = pages.valueAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                CalendarDayView day = (CalendarDayView) page.getChildAt(j);
                day.setSelected(isDateSelectionAvaliable && DateUtil.isSameDay(day.getDate(), date));
            }
        }
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        for (final Date date : getDates(position)) {
            CalendarDayView day = new CalendarDayView(context, date);
            day.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            day.setSelected(isDateSelectionAvaliable && DateUtil.isSameDay(date, selected));
            day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDateSelectionAvaliable) {
                        setSelectedDate(date);
                        listener.dateSelected(date);
                    }
                }
            });
            page.addView(day);
        }
        container.addView(page);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pages.remove(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (position != primary) {
            primary = position;
            listener.datesLoaded(getDates(position));
        }
    }
}
