package dk.velberel.nememployee.sharedmenu;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.nememployee.models.ListItem;

/**
 * A row of the history list: binds its ListItem; a swipeable row slides its main container over
 * its negative background (SimpleItemTouchHelperCallback).
 */
public abstract class HistoryItemView extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

    public HistoryItemView(View itemView, Context context) {
        super(itemView);
    }

    public abstract void init(ListItem item);

    public abstract boolean isSwipeable();

    public abstract RelativeLayout getMainContainer();

    public abstract RelativeLayout getNegativeBackground();
}
