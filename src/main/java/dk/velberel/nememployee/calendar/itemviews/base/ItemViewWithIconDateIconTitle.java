/*
 * Base row holder for calendar items that show either a main icon or a start/end time pair, plus
 * an optional icon before the title. The constructor resolves the child views and gives both icons
 * a white background. setupView then decides what is visible from which media objects are null,
 * and hands each present GenericMedia the image view to draw into. addPictures fills a holder with
 * one rounded profile picture per recipient. Swiping is off and the touch callbacks are empty.
 */
package dk.velberel.nememployee.calendar.itemviews.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.api.image.RoundedNetworkImageView;
import dk.velberel.nememployee.calendar.models.CalendarRecipient;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.reuseable.models.GenericMedia;
import dk.velberel.nememployee.reuseable.models.GenericText;
import dk.velberel.nememployee.utils.NBToolbox.DateUtil;
import dk.velberel.nememployee.utils.ViewUtils;

import java.util.Date;
import java.util.List;

public abstract class ItemViewWithIconDateIconTitle extends BaseItemView {
    //region Properties

    private final Context mContext;

    private NetworkImageView mainIcon;

    private TextView startTime;
    private TextView endTime;
    private NetworkImageView titleIcon;
    private TextView txtTitle;

    public LinearLayout divider;
    private LinearLayout pictureHolder;

    @Override
    public abstract void init(BaseCalendarItem item);

    //endregion

    public ItemViewWithIconDateIconTitle(View view, Context context) {
        super(view, context);

        this.mContext = context;

        initFields(view);
    }

    /**
     * Rebuilds the picture strip from scratch: it clears the old children first, so a reused
     * holder drops the previous item's faces, then adds one picture per recipient.
     */
    private void addPictures(List<CalendarRecipient> recipients) {
        // One pixel size serves as both width and height, so each picture is square.
        int dp = ViewUtils.dpToPx(25, mContext);

        pictureHolder.removeAllViews();

        for (CalendarRecipient calendarRecipient : recipients) {
            // Only an explicit true hides a recipient, and null counts as shown; flags of true,
            // null and false give two pictures.
            if (calendarRecipient.HideFromOverview != null) {
                if (calendarRecipient.HideFromOverview) continue;
            }

            RoundedNetworkImageView roundedNetworkImageView = new RoundedNetworkImageView(mContext);

            // The image is fetched through the shared Volley ImageLoader held by VolleySingleton.
            roundedNetworkImageView.setImageUrl(calendarRecipient.ProfileImageUrl, VolleySingleton.getInstance().getImageLoader());

            // With weight 1 on every picture, any spare space in the holder is split evenly among
            // them.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp, dp, 1f);

            roundedNetworkImageView.setLayoutParams(params);

            pictureHolder.addView(roundedNetworkImageView);
        }
    }

    private void initFields(View view) {
        this.startTime = view.findViewById(R.id.calendar_item_start);
        this.endTime = view.findViewById(R.id.calendar_item_end);
        this.txtTitle = view.findViewById(R.id.calendar_item_text);
        this.divider = view.findViewById(R.id.calendar_item_divider);
        this.pictureHolder = view.findViewById(R.id.calendar_item_pictureholder);

        this.titleIcon = view.findViewById(R.id.calendar_item_row_icon);
        this.mainIcon = view.findViewById(R.id.calendar_item_row_main_icon);

        //Set default background color
        titleIcon.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        // The white background applies until a GenericMedia draws into the view.
        mainIcon.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));

    }

    /**
     * mainIcon and the times exclude each other: a non-null mainIcon hides both times with
     * INVISIBLE, which keeps their space in the layout, while a null one removes the icon with
     * GONE and shows the times. For example, a null mainIcon with iconTitle set shows two HH:mm
     * times, the title icon and the title.
     */
    public void setupView(Date startDate, Date endDate, GenericText title, GenericMedia mainIcon, GenericMedia iconTitle) {
        if (mainIcon != null) {
            this.mainIcon.setVisibility(View.VISIBLE);
            mainIcon.presentMedia(this.mainIcon);
            this.endTime.setVisibility(View.INVISIBLE);
            this.startTime.setVisibility(View.INVISIBLE);
        } else {
            this.mainIcon.setVisibility(View.GONE);
            this.endTime.setVisibility(View.VISIBLE);
            this.startTime.setVisibility(View.VISIBLE);
            //------Start Time set--------//

            String startTimeString = DateUtil.datePickerDateString(startDate, "HH:mm");

            //------End Time set--------//

            String endTimeString = DateUtil.datePickerDateString(endDate, "HH:mm");
            // An empty formatted string shows the placeholder "- -:- -" in place of a time.
            if (!endTimeString.isEmpty()) {
                this.endTime.setText(endTimeString);
            } else {
                this.endTime.setText("- -:- -");
            }
            if (!startTimeString.isEmpty()) {
                this.startTime.setText(startTimeString);
            } else {
                this.startTime.setText("- -:- -");
            }
        }

        // The title icon does not depend on the mainIcon branch; GONE frees its space when no
        // media is given.
        if (iconTitle != null) {
            this.titleIcon.setVisibility(View.VISIBLE);
            iconTitle.presentMedia(this.titleIcon);
        } else {
            this.titleIcon.setVisibility(View.GONE);
        }

        // A null title leaves txtTitle as it was, so a reused row keeps its earlier text.
        if (title != null) {
            this.txtTitle.setText(title.getText(mContext));
        }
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
