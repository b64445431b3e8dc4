package dk.velberel.nememployee.views;

import dk.velberel.nememployee.feed.model.FeedItem;

/**
 * Implemented by the activity that hosts the feed: opens what a tapped feed row leads to.
 */
public interface OnDetailsSwitch {
    void onDetailsSwitch(FeedItem item);
}
