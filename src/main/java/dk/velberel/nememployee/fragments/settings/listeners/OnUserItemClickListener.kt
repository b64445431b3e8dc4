package dk.velberel.nememployee.fragments.settings.listeners

import dk.velberel.nememployee.models.UserObjectModel

/**
 * Told which row of a user or site list was tapped.
 */
interface OnUserItemClickListener {
    fun onUserItemClick(listItem: UserObjectModel<*>)
}
