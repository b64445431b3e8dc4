/*
 * Abstract RecyclerView row holder for calendar items: each subclass binds a BaseCalendarItem in
 * init, says whether its row may be swiped, and implements the touch-helper selection callbacks
 * from ItemTouchHelperViewHolder.
 */
package dk.velberel.nememployee.calendar.itemviews.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.sharedmenu.ItemTouchHelperViewHolder;

public abstract class BaseItemView extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

    //region Properties

    public abstract void init(BaseCalendarItem item);

    //endregion

    public BaseItemView(View itemView, Context context) {
        super(itemView);
    }

    /**
     * Each of the four subclasses in this package returns false.
     */
    public abstract boolean isSwipeable();

    @Override
    public abstract void onItemSelected();

    @Override
    public abstract void onItemClear();
}
