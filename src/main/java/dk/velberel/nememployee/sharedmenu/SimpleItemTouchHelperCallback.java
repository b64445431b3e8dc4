/*
 * Touch rules for the history list. An ItemTouchHelper asks this callback which rows may move, and
 * only swipeable history cards can be swiped, toward the start edge, which dismisses them through
 * the adapter. While a swipe is drawn, the card's main container slides and its negative
 * background grows behind it. Holders that implement ItemTouchHelperViewHolder get their select
 * and clear hooks called, and clearing also restores full opacity.
 */
package dk.velberel.nememployee.sharedmenu;

import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public static final float ALPHA_FULL = 1.0f;

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     * Only swipeable history cards move, and only towards START. Other holders get no flags, so
     * the helper ignores them.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if(viewHolder instanceof HistoryItemView && ((HistoryItemView) viewHolder).isSwipeable())
            return makeMovementFlags(0, ItemTouchHelper.START);
        return 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        HistoryItemView view = (HistoryItemView) viewHolder;
        if(direction == ItemTouchHelper.START && view.isSwipeable()){
            mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder =
                        (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        HistoryItemView targetView = (HistoryItemView) viewHolder;

        // Only leftward swipes (negative dX) are drawn; the default onChildDraw is not called, so
        // the row's itemView stays put and only the main container moves.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0 && targetView.isSwipeable()) {

            targetView.getMainContainer().setTranslationX(dX);
            // The background is as wide as the swipe distance and pinned to the right: at dX =
            // -120 the container moves 120 px left and a 120 px wide background fills the gap at
            // the right edge.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) Math.abs(dX), targetView.getMainContainer().getHeight());
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            targetView.getNegativeBackground().setLayoutParams(params);
        }


    }
}
