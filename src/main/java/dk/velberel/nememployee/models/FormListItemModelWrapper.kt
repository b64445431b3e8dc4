/*
 * Wraps an optional FormListItemModel together with a state string and a header flag.
 */
package dk.velberel.nememployee.models

import dk.velberel.nememployee.area.genericform.models.FormListItemModel

class FormListItemModelWrapper(val stateString : String, val item : FormListItemModel?, val isHeader : Boolean)
