package dk.velberel.nememployee.area.medicalresult.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dk.velberel.nememployee.api.NetworkListener
import dk.velberel.nememployee.api.VolleyFeedHandles
import dk.velberel.nememployee.area.genericform.models.FormListItemModel
import dk.velberel.nememployee.models.UserObjectModel
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource
import dk.velberel.nememployee.repositories.helpers.getLoadingLiveData

/**
 * The user's medical results (each item's metadata holds its State) and the result types a new
 * one can be of.
 */
class MedicalResultViewModel : ViewModel() {

    private val volleyFeedHandles = VolleyFeedHandles()

    val medicalResultList = MutableLiveData<RequestResponseResource<List<FormListItemModel>>>()

    /** Each read asks the server anew and gives a LiveData of its own for that answer. */
    val medicalResultTypes: LiveData<RequestResponseResource<List<FormListItemModel>>>
        get() = getLoadingLiveData<List<FormListItemModel>>().also { volleyFeedHandles.getMedicalResultTypes(listener(it)) }

    /** Loads the user's results; every call loads them again. */
    fun init(user: UserObjectModel<*>) {
        medicalResultList.value = RequestResponseResource.loading(null)
        volleyFeedHandles.getMedicalResults(user.userObjectId, listener(medicalResultList))
    }

    private fun listener(target: MutableLiveData<RequestResponseResource<List<FormListItemModel>>>) =
        object : NetworkListener<Array<FormListItemModel>> {
            override fun onError(error: String?, statusCode: Int) {
                target.value = RequestResponseResource.error(error, null, statusCode)
            }

            override fun acceptResponse(data: Array<FormListItemModel>?) {
                target.value = RequestResponseResource.success(data.orEmpty().toList())
            }
        }
}
