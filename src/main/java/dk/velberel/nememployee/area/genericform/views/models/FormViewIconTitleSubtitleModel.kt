package dk.velberel.nememployee.area.genericform.views.models

import android.content.Context

import dk.velberel.nememployee.area.genericform.models.IconDefinition
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel

/**
 * A row with an icon, a title and a subtitle, standing for its data model. A tap on a row that is
 * not read-only is reported to the row's input listener.
 */
class FormViewIconTitleSubtitleModel<T>(val icon: IconDefinition,
                                        val title: String,
                                        val subtitle: String,
                                        associatedDataModel: T,
                                        context: Context?) : BaseViewContainerModel<T>() {
    init {
        this.associatedDataModel = associatedDataModel
    }
}
