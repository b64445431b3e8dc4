/*
 * Loads vaccination form items for one user and institution through VolleyFeedHandles. It reports
 * them in vaccinationItemsEvent as loading, then as success or error.
 */
package dk.velberel.nememployee.repositories.vaccinationdocumentation

import androidx.lifecycle.MutableLiveData
import dk.velberel.nememployee.api.NetworkListener
import dk.velberel.nememployee.api.VolleyFeedHandles
import dk.velberel.nememployee.area.genericform.models.FormListItemModel
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource

/**
 * A user's vaccination documentation at an institution: loading, then the items or the error, in
 * vaccinationItemsEvent.
 */
class VaccinationRepository {

    private val volleyFeedHandles = VolleyFeedHandles()

    /**
     * Holds only the latest state; each call's states replace the previous ones.
     */
    val vaccinationItemsEvent = MutableLiveData<RequestResponseResource<List<FormListItemModel>>>()

    fun getVaccinationItems(userObjectId: Int, institutionObjectId: Int) {
        // Assigning value calls setValue, which LiveData requires on the main thread.
        vaccinationItemsEvent.value = RequestResponseResource.loading(null)
        volleyFeedHandles.getVaccinationItems(userObjectId, institutionObjectId, object : NetworkListener<Array<FormListItemModel>> {
            override fun onError(error: String?, statusCode: Int) {
                vaccinationItemsEvent.value = RequestResponseResource.error(error, null, statusCode)
            }

            override fun acceptResponse(data: Array<FormListItemModel>?) {
                // A null array becomes an empty list, so a success never carries null.
                vaccinationItemsEvent.value = RequestResponseResource.success(data.orEmpty().toList())
            }
        })
    }
}
