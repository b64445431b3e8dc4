/*
 * Contract for fetching contract signing items without parameters; results arrive as loading,
 * success or error resources on contractSigningItemsEvent.
 */
package dk.velberel.nememployee.repositories.contractsigning

import androidx.lifecycle.LiveData
import dk.velberel.nememployee.area.genericform.models.FormListItemModel
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource

interface IContractSigningRepository {

    val contractSigningItemsEvent: LiveData<RequestResponseResource<List<FormListItemModel>>>

    fun getContractSigningItems()

}
