/*
 * Supplies the calendar filter grid with one cell per calendar item type, each showing the type's
 * icon and title. Eight types are always present; Playdate and MealPlan are appended when the app
 * configuration enables them. Each cell asks CalendarDayManager whether its type is activated to
 * choose its look, so after a toggle the grid must be told of the change to redraw.
 */
package dk.velberel.nememployee.calendar.filter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.AppConfig;
import dk.velberel.nememployee.api.Config;
import dk.velberel.nememployee.calendar.models.CalendarItemType;
import dk.velberel.nememployee.calendar.util.CalendarDayManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterItemAdaptor extends BaseAdapter {

    /**
     * Filled once in the constructor; getCount and getItem read it by position.
     */
    private List<CalendarItemType> arrFilterElementes = new ArrayList<>();
    private Context mContext;

    public FilterItemAdaptor(Context c) {
        mContext = c;
        // List order is the grid order, and the hosting activity maps a clicked position back to
        // its type through getItem; for example, position 0 is Activity and position 7 is
        // HealthStatus.
        arrFilterElementes.addAll(Arrays.asList(
                CalendarItemType.Activity,
                CalendarItemType.CheckinStatus,
                CalendarItemType.DailyMessage,
                CalendarItemType.Diary,
                CalendarItemType.Invitation,
                CalendarItemType.ParentDialog,
                CalendarItemType.SleepRegistration,
                CalendarItemType.HealthStatus
                ));

        // Playdate is offered only when the configured item ids include the playdate navigation
        // entry. With both optional types, Playdate is at position 8 and MealPlan at 9; with only
        // MealPlan, it is at 8.
        if(AppConfig.hasItem(R.id.nav_playdate, Config.itemIds)){
            arrFilterElementes.add(CalendarItemType.Playdate);
        }

        if(Config.hasMealPlan){
            arrFilterElementes.add(CalendarItemType.MealPlan);
        }
    }

    public  GridView grid;

    public int getCount() {
        return arrFilterElementes.size();
    }

    public Object getItem(int position) {
        return arrFilterElementes.get(position);
    }

    /**
     * Every item has id 0, so callers cannot tell items apart by id and must use the position.
     */
    public long getItemId(int position) {
        return 0;
    }

    // Builds a row with the icon and title of the filter type; activated filters are shown greyed out
    public View getView(int position, View convertView, ViewGroup parent) {


        CalendarItemType type = arrFilterElementes.get(position);

        // A new row is inflated on every call and convertView is not reused, so each redraw builds
        // fresh views.
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.calendar_filter_item, null);

        if(CalendarDayManager.instance(mContext).isFilterTypeActivated(type)){
            // Saturation 0 turns the icon to greyscale and alpha 0.3 fades it; the else branch
            // clears both so an unactivated cell shows full colour.
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            ImageView view = rowView.findViewById(R.id.calendar_filter_item_icon);
            view.setColorFilter(filter);
            view.setAlpha(0.3f);
        }else{
            ImageView view = rowView.findViewById(R.id.calendar_filter_item_icon);
            view.setColorFilter(null);
            view.setAlpha(1f);
        }

        int titleId = getTitleForType(type);
        int iconId = getIconForType(type);

        ImageView icon = rowView.findViewById(R.id.calendar_filter_item_icon);
        icon.setImageResource(iconId);

        TextView title = rowView.findViewById(R.id.calendar_filter_item_title);
        title.setText(titleId);

        // The row's tag holds the title string resource id.
        rowView.setTag(titleId);

        return rowView;
    }

    private int getIconForType(CalendarItemType type){
        int icon = 0;

        // A type without a case keeps the initial 0 as its icon; ParentDialog reuses the
        // invitation icon.
        switch (type) {
            case Activity:
                icon = R.drawable.calendar_filter_icon_activity;
                break;
            case DailyMessage:
                icon = R.drawable.calendar_filter_icon_dailymessage;
                break;
            case Diary:
                icon = R.drawable.calendar_diary_icon;
                break;
            case Invitation:
                icon = R.drawable.calendar_filter_icon_invitation;
                break;
            case CheckinStatus:
                icon = R.drawable.calendar_filter_icon_checkin;
                break;
            case ParentDialog:
                icon = R.drawable.calendar_filter_icon_invitation;
                break;
            case SleepRegistration:
                icon = R.drawable.calendar_filter_icon_sleep;
                break;
            case HealthStatus:
                icon = R.drawable.calendar_filter_icon_health;
                break;
            case Playdate:
                icon = R.drawable.nav_playdate;
                break;
            case MealPlan:
                icon = R.drawable.calendar_icon_mealplan;
                break;
        }

        return icon;
    }

    private int getTitleForType(CalendarItemType type){

        // As in getIconForType, a type without a case yields 0.
        int text = 0;

        switch (type) {
            case Activity:
                text = R.string.calendar_filter_activity;
                break;
            case DailyMessage:
                text = R.string.calendar_filter_dailyMessage;
                break;
            case Diary:
                text = R.string.calendar_filter_diary;
                break;
            case Invitation:
                text = R.string.calendar_filter_invitation;
                break;
            case CheckinStatus:
                text = R.string.calendar_filter_checkin;
                break;
            case ParentDialog:
                text = R.string.calendar_filter_parentdialog;
                break;
            case SleepRegistration:
                text = R.string.calendar_filter_sleep;
                break;
            case HealthStatus:
                text = R.string.calendar_filter_health;
                break;
            case Playdate:
                text = R.string.calendar_filter_playdate;
                break;
            case MealPlan:
                text = R.string.calendar_filter_mealplan;
                break;
        }

        return text;
    }
}
