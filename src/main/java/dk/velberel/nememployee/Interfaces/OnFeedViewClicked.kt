/*
 * Callback for when a feed item's check-in view is clicked.
 */
package dk.velberel.nememployee.Interfaces

import dk.velberel.nememployee.feed.model.FeedItem

interface OnFeedViewClicked {

    fun onCheckinViewClicked(item: FeedItem)
}
