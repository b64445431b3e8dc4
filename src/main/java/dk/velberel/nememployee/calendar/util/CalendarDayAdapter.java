/*
 * Feeds a RecyclerView with a day's calendar items and picks a row layout and a view holder for
 * each item from its CalendarItemType. getItemViewType returns the type's ordinal.
 * onCreateViewHolder passes that ordinal to getLayout for the row XML and to getView for the
 * matching holder class. onBindViewHolder hands the item to the holder's init and wires a row tap
 * to the optional OnItemClick listener. The backing list is the object given to the constructor,
 * so clear, addItems and removeItemAtPosition change the caller's list as well.
 */
package dk.velberel.nememployee.calendar.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.itemviews.AbsenceItemView;
import dk.velberel.nememployee.calendar.itemviews.ActivityItemView;
import dk.velberel.nememployee.calendar.itemviews.CalendarDayItemView;
import dk.velberel.nememployee.calendar.itemviews.CheckinStatusItemView;
import dk.velberel.nememployee.calendar.itemviews.ConferenceItemView;
import dk.velberel.nememployee.calendar.itemviews.DailyMessageItemView;
import dk.velberel.nememployee.calendar.itemviews.DiaryItemView;
import dk.velberel.nememployee.calendar.itemviews.GenericItemView;
import dk.velberel.nememployee.calendar.itemviews.HealthStatusItemView;
import dk.velberel.nememployee.calendar.itemviews.InstitutionHolidayItemView;
import dk.velberel.nememployee.calendar.itemviews.InvitationItemView;
import dk.velberel.nememployee.calendar.itemviews.MealplanItemView;
import dk.velberel.nememployee.calendar.itemviews.PlaydateItemView;
import dk.velberel.nememployee.calendar.itemviews.SectionHeaderItemView;
import dk.velberel.nememployee.calendar.itemviews.SleepRegistrationItemView;
import dk.velberel.nememployee.calendar.itemviews.WorkHoursItemView;
import dk.velberel.nememployee.calendar.itemviews.base.BaseItemView;
import dk.velberel.nememployee.calendar.models.CalendarItemType;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.sharedmenu.ItemTouchHelperAdapter;
import dk.velberel.nememployee.utils.Converter;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CalendarDayAdapter extends RecyclerView.Adapter<BaseItemView> implements ItemTouchHelperAdapter {

    /**
     * Same list object the caller passed in; every position the adapter reports indexes straight
     * into it.
     */
    private List<BaseCalendarItem> mDataset;
    private final Context mContext;
    /**
     * Null until setOnItemClickedListener is called; taps are ignored while it is null.
     */
    private OnItemClick mListener;



    public CalendarDayAdapter(List<BaseCalendarItem> data, Context context){
        mDataset = data;
        mContext = context;
    }

    @Override
    public BaseItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a CalendarItemType ordinal, so getLayout picks the row XML for that type;
        // inflating against parent without attaching gives the view RecyclerView layout params
        // before it is added.
        View v = LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false);

        // The cast holds because the view was inflated against the RecyclerView parent; each row
        // then gets a 20dp bottom gap, converted to pixels for the screen.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) v.getLayoutParams();
        params.setMargins(0, 0, 0, Converter.dpToPx(parent.getContext(), 20));

        v.setLayoutParams(params);

        // The same ordinal picks the holder class that belongs to the layout chosen above.
        return getView(viewType, v);
    }

    public void clear() {
        // Because the list is shared, this also empties the caller's list, then redraws every row.
        mDataset.clear();
        notifyDataSetChanged();
    }

    public void addItems(Collection<BaseCalendarItem> items)
    {
        mDataset.addAll(items);
        // Sorting uses BaseCalendarItem's natural ordering, so rows follow that order whatever
        // order the items arrive in; duplicates are kept.
        Collections.sort(mDataset);
    }

    @Override
    public void onBindViewHolder(BaseItemView holder, int position) {
        // The holder fills its views from the item; which fields it reads depends on the holder
        // class chosen in getView.
        holder.init(getItem(position));
        holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!= null){
                    // position is the index captured when this row was bound, passed along with
                    // the holder.
                    mListener.itemClicked(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    private BaseItemView getView(int viewType, View v) {
        // Indexing values() by the ordinal relies on the same enum order that getItemViewType used
        // to produce it.
        CalendarItemType type = CalendarItemType.values()[viewType];

        // Each case pairs with the case of the same type in getLayout, so a new CalendarItemType
        // needs an entry in both switches.
        switch (type) {
            case Absence: return new AbsenceItemView(v, mContext);
            case DailyMessage: return new DailyMessageItemView(v, mContext);
            case HealthStatus: return new HealthStatusItemView(v, mContext);
            case Activity: return new ActivityItemView(v, mContext);
            case Invitation: return new InvitationItemView(v, mContext);
            case Diary: return new DiaryItemView(v, mContext);
            case MealPlan: return new MealplanItemView(v, mContext);
            case Playdate: return new PlaydateItemView(v, mContext);
            case SleepRegistration: return new SleepRegistrationItemView(v, mContext);
            case CheckinStatus: return new CheckinStatusItemView(v, mContext);
            case InstitutionHoliday: return new InstitutionHolidayItemView(v, mContext);
            case WorkHours: return new WorkHoursItemView(v, mContext);
            case Generic: return new GenericItemView(v, mContext);
            case ParentDialog: return new ConferenceItemView(v, mContext);
            case SectionHeader: return new SectionHeaderItemView(v, mContext);
            case Unknown: return new CalendarDayItemView(v, mContext);
        }

        return null;
    }

    private int getLayout(int viewType) {
        CalendarItemType type = CalendarItemType.values()[viewType];

        // Several types share one row layout; the holder class chosen in getView is what tells
        // them apart.
        switch (type) {
            case Absence: return R.layout.calendar_item_row_icon_title;
            case DailyMessage: return R.layout.calendar_item_row_icon_title;
            case HealthStatus: return R.layout.calendar_item_row_date_icon_title;
            case Activity: return R.layout.calendar_item_row_date_title;
            case Invitation: return R.layout.calendar_item_row_date_title;
            case Diary: return R.layout.calendar_item_row_icon_title;
            case MealPlan: return R.layout.calendar_item_row_icon_title;
            case Playdate: return R.layout.calendar_item_row_date_title;
            case SleepRegistration: return R.layout.calendar_item_row_date_title;
            case CheckinStatus: return R.layout.calendar_item_row_date_title;
            case InstitutionHoliday: return R.layout.calendar_item_row_icon_title;
            case WorkHours: return R.layout.calendar_item_row_date_title;
            case Generic: return R.layout.calendar_item_row_icon_date_icon_title;
            case ParentDialog: return R.layout.calendar_item_row_date_title;
            case SectionHeader: return R.layout.calendar_day_item_row;
            case Unknown: return R.layout.calendar_day_item_row;
        }

        return 0;
    }

    public BaseCalendarItem getItem(int i) {
        return mDataset.get(i);
    }

    //Used to display correct item layout specific to the itemtype
    @Override
    public int getItemViewType(int position){
        return mDataset.get(position).itemType.ordinal();
    }

    @Override
    public void onItemDismiss(int position) {
    }

    public void removeItemAtPosition(int position) {
        // Removes from the shared list and redraws every row rather than animating a single
        // removal.
        mDataset.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Row tap callback; receives the tapped row's holder and the position it was bound at.
     */
    public interface OnItemClick {
        void itemClicked(BaseItemView viewHolder, int position);
    }

    public void setOnItemClickedListener(OnItemClick listener){
        this.mListener = listener;
    }

}
