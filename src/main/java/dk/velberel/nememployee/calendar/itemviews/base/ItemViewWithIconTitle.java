/*
 * Base row holder for calendar items drawn as an icon resource next to a title. The constructor
 * looks up the icon, title, divider and picture-holder views by id, and setupView sets the
 * drawable and the text. addPictures rebuilds the holder with one rounded profile picture for each
 * visible recipient. Swiping is disabled and the touch callbacks are empty.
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
import dk.velberel.nememployee.utils.ViewUtils;

import java.util.List;

public abstract class ItemViewWithIconTitle extends BaseItemView {

    //region Properties

    public final Context ctx;

    public ImageView imgIcon;
    public TextView txtTitle;
    public LinearLayout divider;
    public LinearLayout pictureHolder;

    @Override
    public abstract void init(BaseCalendarItem item);

    //endregion

    public ItemViewWithIconTitle(View view, Context context) {
        super(view, context);

        this.ctx = context;

        initFields(view);
    }

    /**
     * removeAllViews runs first, so repeated calls never stack pictures; each picture is a 25 dp
     * square with weight 1, sharing any spare room in the holder evenly.
     */
    private void addPictures(List<CalendarRecipient> recipients) {
        int dp = ViewUtils.dpToPx(25, ctx);

        pictureHolder.removeAllViews();

        for (CalendarRecipient cr: recipients) {
            // HideFromOverview is a Boolean that may be null, and only true skips the recipient.
            if (cr.HideFromOverview != null) {
                if (cr.HideFromOverview) continue;
            }

            RoundedNetworkImageView picture = new RoundedNetworkImageView(ctx);

            picture.setImageUrl(cr.ProfileImageUrl, VolleySingleton.getInstance().getImageLoader());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp, dp, 1f);

            picture.setLayoutParams(params);

            pictureHolder.addView(picture);
        }
    }

    private void initFields(View view) {
        this.imgIcon = view.findViewById(R.id.calendar_item_row_icon);
        this.txtTitle = view.findViewById(R.id.calendar_item_text);
        this.divider = view.findViewById(R.id.calendar_item_divider);
        this.pictureHolder = view.findViewById(R.id.calendar_item_pictureholder);

    }

    /**
     * icon is a drawable resource id, not a URL; only the icon and the title are applied here.
     */
    public void setupView(int icon, String title, List<CalendarRecipient> recipients) {
        this.imgIcon.setImageResource(icon);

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
