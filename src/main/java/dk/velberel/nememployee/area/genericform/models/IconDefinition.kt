/*
 * Icon visibility, which defaults to View.VISIBLE, paired with an optional drawable id.
 */
package dk.velberel.nememployee.area.genericform.models

import android.view.View

data class IconDefinition(val iconVisibility: Int = View.VISIBLE, val drawableId: Int?)
