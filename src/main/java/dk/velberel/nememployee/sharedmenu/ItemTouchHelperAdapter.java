package dk.velberel.nememployee.sharedmenu;

/**
 * A list adapter whose rows can be swiped away (SimpleItemTouchHelperCallback).
 */
public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position);
}
