package dk.velberel.nememployee.area.genericform.models

import dk.velberel.nememployee.area.genericform.models.customviewcontainers.OnGetContainerModelListener

/**
 * A button a screen adds under a form's fields; a tap goes to its own listener.
 */
class GenericCustomAction(val actionTitle: String, val listener: OnGetContainerModelListener)
