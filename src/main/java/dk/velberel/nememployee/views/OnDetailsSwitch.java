package dk.velberel.nememployee.views;

/**
 * Implemented by the activity that hosts the feed; the feed's adapter holds it as its host.
 */
public interface OnDetailsSwitch {
}
