package dk.velberel.nememployee.sharedmenu;

/**
 * A list adapter whose rows can be swiped away.
 */
public interface ItemTouchHelperAdapter {
    void onItemDismiss(int position);
}
