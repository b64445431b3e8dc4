/*
 * Callback for picking a child page, given a child, which may be null, and its position.
 */
package dk.velberel.nememployee.feed.views

import dk.velberel.nememployee.models.profile.Child

interface OnChildPagerItemClickListener
{
    fun selectPage(child: Child?, position: Int)
}
