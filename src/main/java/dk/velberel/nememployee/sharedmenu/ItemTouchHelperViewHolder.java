package dk.velberel.nememployee.sharedmenu;

/**
 * A row told when a swipe or drag picks it up and when it is let go.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
