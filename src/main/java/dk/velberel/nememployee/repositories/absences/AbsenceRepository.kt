/*
 * Fetches an employee's absence items of one type and publishes each request's state through a
 * single LiveData. A call first sets LOADING, then the network listener replaces it with SUCCESS
 * holding the list, or with ERROR holding the message and status code but no data.
 */
package dk.velberel.nememployee.repositories.absences

import androidx.lifecycle.MutableLiveData
import dk.velberel.nememployee.api.NetworkListener
import dk.velberel.nememployee.api.VolleyFeedHandles
import dk.velberel.nememployee.area.absence.models.FormAbsenceType
import dk.velberel.nememployee.area.genericform.models.FormListItemModel
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource

class AbsenceRepository : IAbsenceRepository {


    companion object {
        /**
         * Shared instance, so anyone observing it also sees results of fetches started by other
         * users of that instance.
         */
        val instance: AbsenceRepository = AbsenceRepository()
    }

    private val volleyFeedHandles: VolleyFeedHandles = VolleyFeedHandles()

    override val absenceItemsLiveData: MutableLiveData<RequestResponseResource<List<FormListItemModel>>> = MutableLiveData()


    override fun getAbsenceItems(employeeId: Int, absenceType: FormAbsenceType) {
        absenceItemsLiveData.value = RequestResponseResource.loading(null)
        volleyFeedHandles.getAbsenceItems(employeeId, absenceType, object :
                NetworkListener<Array<FormListItemModel>> {

            override fun onError(error: String?, statusCode: Int) {
                val resource = RequestResponseResource.error<List<FormListItemModel>>(error,
                        null,
                        statusCode)
                absenceItemsLiveData.value = resource
            }

            override fun acceptResponse(data: Array<FormListItemModel>?) {
                // A null payload makes this throw instead of publishing a result.
                val list = data!!.toList()
                val resource = RequestResponseResource.success(list)
                absenceItemsLiveData.value = resource
            }

        })

    }

}
