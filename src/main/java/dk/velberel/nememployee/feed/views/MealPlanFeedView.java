/*
 * Binds a weekly meal plan item. The header and collage get the item, then one meal row is added
 * below them for each day that has food.
 */
package dk.velberel.nememployee.feed.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.feed.model.FeedItem;
import dk.velberel.nememployee.feed.model.MealPlanFeedItem;
import dk.velberel.nememployee.feed.shared.CollageView;
import dk.velberel.nememployee.feed.shared.HeaderContentView;
import dk.velberel.nememployee.views.MealListItem;

/**
 *  * Feed View for an mealplan *
 */
public class MealPlanFeedView extends FeedView {

    private final HeaderContentView hcv;
    private final CollageView cv;
    private final LinearLayout meals;
    private final Context mContext;

    /**
     * constructor
     */
    public MealPlanFeedView(View itemView, Context context) {
        super(itemView);
        hcv = itemView.findViewById(R.id.feed_row_mealplan_contentheader);
        cv = itemView.findViewById(R.id.feed_row_mealplan_collage);
        meals = itemView.findViewById(R.id.feed_row_mealplan_meals);
        this.mContext = context;
    }

    /**
     * inits the view and add data 
     */
    @Override
    public void init(FeedItem item) {
        // The cast means the item must be a MealPlanFeedItem, or this throws ClassCastException.
        MealPlanFeedItem mpfi = (MealPlanFeedItem) item;
        hcv.init(item);
        cv.initCollage(item.mediaItems);

        // Old meal rows are removed first so a recycled view does not keep the previous plan's
        // days.
        meals.removeAllViews();
        // Days run from index 0 to 6, and the same index picks the weekday name from the days
        // string array.
        for (int day = 0; day < 7; day++) {
            String lunch = mpfi.getLunchString(day);
            String snack = mpfi.getAfternoonString(day);

            // skip days without any meal
            if (((lunch == null || lunch.equals("")) && (snack == null || snack.equals("")))) {
                // An empty string and null count the same. For example, a day with lunch "" and
                // snack null gets no row, while a day with lunch set and snack null still gets
                // one.
                continue;
            }

            MealListItem mal = new MealListItem(mContext);
            String weekDay = mContext.getResources().getStringArray(R.array.days)[day];
            mal.init(weekDay, lunch, snack);
            meals.addView(mal);
        }
    }
}
