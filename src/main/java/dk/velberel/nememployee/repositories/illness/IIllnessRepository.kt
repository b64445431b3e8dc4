/*
 * Contract for fetching illness items for an employee and institution; the outcome is observed
 * through illnessItemsLiveData as request resources.
 */
package dk.velberel.nememployee.repositories.illness

import androidx.lifecycle.LiveData
import dk.velberel.nememployee.area.genericform.models.FormListItemModel
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource

interface IIllnessRepository {

    val illnessItemsLiveData: LiveData<RequestResponseResource<List<FormListItemModel>>>

    fun getIllnessItems(employeeId: Int, institutionObjectId: Int)

}
