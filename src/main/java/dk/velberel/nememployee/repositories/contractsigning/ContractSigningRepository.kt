/*
 * Loads contract signing items and publishes each request's state through
 * contractSigningItemsEvent. A call sets LOADING at once, then the listener replaces it with
 * SUCCESS carrying the list, or with ERROR carrying the message and status code and no data.
 */
package dk.velberel.nememployee.repositories.contractsigning

import androidx.lifecycle.MutableLiveData
import dk.velberel.nememployee.api.NetworkListener
import dk.velberel.nememployee.api.VolleyFeedHandles
import dk.velberel.nememployee.area.genericform.models.FormListItemModel
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource

class ContractSigningRepository : IContractSigningRepository {


    companion object {
        val instance: ContractSigningRepository = ContractSigningRepository()
    }

    private val volleyFeedHandles: VolleyFeedHandles = VolleyFeedHandles()

    override val contractSigningItemsEvent: MutableLiveData<RequestResponseResource<List<FormListItemModel>>> = MutableLiveData()


    override fun getContractSigningItems() {
        // Overwrites any earlier result, so observers see LOADING until this request's callback
        // fires.
        contractSigningItemsEvent.value = RequestResponseResource.loading(null)
        volleyFeedHandles.getContractSigningItems(object : NetworkListener<Array<FormListItemModel>> {

            override fun onError(error: String?, statusCode: Int) {
                val resource = RequestResponseResource.error<List<FormListItemModel>>(error, null, statusCode)
                contractSigningItemsEvent.value = resource
            }

            override fun acceptResponse(data: Array<FormListItemModel>?) {
                // Success is always reported with the default status code 200, not the response's
                // own code.
                val list = data!!.toList()
                val resource = RequestResponseResource.success(list)
                contractSigningItemsEvent.value = resource
            }
        })
    }

}
