/*
 * Base row holder for calendar items that show an icon, start and end times, a title and a strip
 * of recipient pictures. The constructor resolves the child views by id. setupView sets the icon,
 * formats both dates as HH:mm with a placeholder for missing values, sets the title and then
 * rebuilds the picture strip from the recipient list. Swiping is off and the touch callbacks do
 * nothing.
 */
package dk.velberel.nememployee.calendar.itemviews.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.api.image.RoundedNetworkImageView;
import dk.velberel.nememployee.calendar.models.CalendarRecipient;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.utils.NBToolbox.DateUtil;
import dk.velberel.nememployee.utils.ViewUtils;

import java.util.Date;
import java.util.List;

public abstract class ItemViewwithDateIconTitle extends BaseItemView {
    //region Properties

    public final Context mContext;

    public ImageView imgIcon;

    public TextView startTime;
    public TextView endTime;
    public TextView txtTitle;

    public LinearLayout divider;
    public LinearLayout pictureHolder;

    @Override
    public abstract void init(BaseCalendarItem item);

    //endregion

    public ItemViewwithDateIconTitle(View view, Context context) {
        super(view, context);

        this.mContext = context;

        initFields(view);
    }

    /**
     * Rebuilds the strip on every bind: removeAllViews drops pictures left from an earlier item,
     * because RecyclerView reuses this holder for other rows.
     */
    private void addPictures(List<CalendarRecipient> recipients) {
        int dp = ViewUtils.dpToPx(25, mContext);

        pictureHolder.removeAllViews();

        for (CalendarRecipient cr: recipients) {
            // A null flag shows the recipient just as false does; only true skips it.
            if (cr.HideFromOverview != null) {
                if (cr.HideFromOverview) continue;
            }

            RoundedNetworkImageView picture = new RoundedNetworkImageView(mContext);

            picture.setImageUrl(cr.ProfileImageUrl, VolleySingleton.getInstance().getImageLoader());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp, dp, 1f);

            picture.setLayoutParams(params);

            pictureHolder.addView(picture);
        }
    }

    private void initFields(View view) {
        this.startTime = view.findViewById(R.id.calendar_item_start);
        this.endTime = view.findViewById(R.id.calendar_item_end);
        this.txtTitle = view.findViewById(R.id.calendar_item_text);
        this.divider = view.findViewById(R.id.calendar_item_divider);
        this.pictureHolder = view.findViewById(R.id.calendar_item_pictureholder);

        this.imgIcon = view.findViewById(R.id.calendar_item_row_icon);
    }

    /**
     * recipients must not be null, because addPictures loops over it directly; an empty list
     * leaves the strip empty.
     */
    public void setupView(int icon, Date startDate, Date endDate, String title, List<CalendarRecipient> recipients) {
        this.imgIcon.setImageResource(icon);

        //------Start Time set--------//

        String startTimeString = DateUtil.datePickerDateString(startDate, "HH:mm");

        //------End Time set--------//

        String endTimeString = DateUtil.datePickerDateString(endDate, "HH:mm");

        // Missing or empty formatted text falls back to "- -:- -", so each time slot always shows
        // something of the same shape.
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

        addPictures(recipients);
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
