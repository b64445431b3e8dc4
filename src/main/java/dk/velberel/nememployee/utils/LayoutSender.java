package dk.velberel.nememployee.utils;

/**
 * Told when a view has been laid out.
 */
public interface LayoutSender {
    void onLayoutChange();
}
