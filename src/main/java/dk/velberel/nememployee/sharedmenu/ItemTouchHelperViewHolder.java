package dk.velberel.nememployee.sharedmenu;

/**
 * A row told when a swipe or drag of it starts and when it ends.
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
