/*
 * Base row holder for calendar items shown as a start time, an end time and a title. The
 * constructor looks up those child views once by id, and setupView fills them from two dates and a
 * title string. Swiping is turned off and both touch-helper callbacks do nothing.
 */
package dk.velberel.nememployee.calendar.itemviews.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.models.CalendarRecipient;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.utils.NBToolbox.DateUtil;

import java.util.Date;
import java.util.List;

public abstract class ItemViewWithDateTitle extends BaseItemView {

    //region Properties

    public final Context mContext;

    public TextView startTime;
    public TextView endTime;
    public TextView txtTitle;
    public LinearLayout divider;

    @Override
    public abstract void init(BaseCalendarItem item);

    //endregion

    public ItemViewWithDateTitle(View view, Context context) {
        super(view, context);

        this.mContext = context;

        initFields(view);
    }

    /**
     * findViewById returns null for an id missing from the inflated layout, and setupView would
     * then fail on that field.
     */
    private void initFields(View view) {
        this.startTime = view.findViewById(R.id.calendar_item_start);
        this.endTime = view.findViewById(R.id.calendar_item_end);
        this.txtTitle = view.findViewById(R.id.calendar_item_text);
        this.divider = view.findViewById(R.id.calendar_item_divider);
    }

    /**
     * Each date is turned into text with the pattern HH:mm before either TextView is touched; the
     * recipients argument is not read here.
     */
    public void setupView(Date startDate, Date endDate, String title, List<CalendarRecipient> recipients) {
        //------Start Time set--------//
        String startTimeString = DateUtil.datePickerDateString(startDate, "HH:mm");

        //------End Time set--------//
        String endTimeString = DateUtil.datePickerDateString(endDate, "HH:mm");

        // A null or empty result shows the placeholder "- -:- -", so a recycled row never keeps
        // the time of the item it showed before.
        if (endTimeString != null && !endTimeString.isEmpty()) {
            this.endTime.setText(endTimeString);
        } else {
            this.endTime.setText("- -:- -");
        }

        if (startTimeString != null && !startTimeString.isEmpty()) {
            this.startTime.setText(startTimeString);
        } else {
            this.startTime.setText("- -:- -");
        }

        this.txtTitle.setText(title);
    }

    @Override
    public boolean isSwipeable() {
        return false;
    }

    @Override
    public void onItemSelected() {
    }

    @Override
    public void onItemClear() {
    }
}
