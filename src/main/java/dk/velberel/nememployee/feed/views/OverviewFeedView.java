/*
 * Binds an overview item. The header title is a day title built from the possessive form of the
 * item's display name, and the header date shows when the row was last bound. Only the last entry
 * of the item list is drawn as a row, with a show-more link when there are more entries.
 */
package dk.velberel.nememployee.feed.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.feed.model.FeedItem;
import dk.velberel.nememployee.feed.model.OverviewFeedItem;
import dk.velberel.nememployee.feed.model.OverviewSubType;
import dk.velberel.nememployee.feed.shared.HeaderContentView;
import dk.velberel.nememployee.utils.NBToolbox.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * Feed view for overview on the feed
 */
public class OverviewFeedView extends FeedView {

    private final HeaderContentView hcv;
    private final Context mContext;
    private final LinearLayout container;
    private final TextView showMore;

    /**
     * constructor for the overview feed view
     */
    public OverviewFeedView(View itemView, Context context) {
        super(itemView);
        this.mContext = context;
        this.hcv = itemView.findViewById(R.id.feed_row_overview_contentheader);
        this.container = itemView.findViewById(R.id.feed_row_overview_container);
        this.showMore = itemView.findViewById(R.id.feed_row_overview_show_more);
    }


    /**
     * init the view ant add data
     */
    @Override
    public void init(FeedItem item) {
        OverviewFeedItem ofi = (OverviewFeedItem) item;
        String name = ofi.getDisplayName();
        String cur_lang = mContext.getResources().getConfiguration().locale.getLanguage();
        // The possessive form depends on the current UI language, and a null or empty name gives
        // an empty string in the title.
        String pluralName = name != null && !name.isEmpty() ? StringUtil.getPlurilizedName(name, cur_lang) : "";
        item.setTitle(String.format(mContext.getResources().getString(R.string.feed_overview_title_day), pluralName));
        hcv.init(item);

        DateFormat dfShort = new SimpleDateFormat("HH:mm");
        // The time is the moment of binding, not a time from the item, so it changes each time the
        // row is bound again.
        String date = String.format(mContext.getResources().getString(R.string.feed_overview_updated_at), dfShort.format(new Date()));
        hcv.setDate(date);
        container.removeAllViews();

        if (ofi.getItems() != null && ofi.getItems().size() > 0) {
            OverviewRowView ora = new OverviewRowView(mContext);
            // Only the last list entry gets a row; for example, with three entries the one at
            // index 2 is shown.
            OverviewSubType ost = ofi.getItems().get(ofi.getItems().size() - 1);
            ora.init(ost, name);
            container.addView(ora);
        }
        // Show more appears only with two or more entries; a null list, an empty list or a single
        // entry hides it.
        showMore.setVisibility(ofi.getItems() == null || ofi.getItems().size() <= 1 ? View.GONE : View.VISIBLE);
    }
}
