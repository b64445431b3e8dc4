package dk.velberel.nememployee.utils;

/**
 * A view that tells a sender about each of its layout passes.
 */
public interface LayoutListener {
    void setLayoutSender(LayoutSender layoutSender);
}
