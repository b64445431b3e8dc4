package dk.velberel.nememployee.viewmodels.vaccinationdocumentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import dk.velberel.nememployee.area.genericform.models.FormListItemModel
import dk.velberel.nememployee.models.UserObjectModel
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource
import dk.velberel.nememployee.repositories.vaccinationdocumentation.VaccinationRepository

/**
 *
 * A ViewModel class for handling the vaccination items screen.
 *
 * @property vaccinationRepository Repository providing the vaccination items.
 * @constructor Creates a viewmodel for the vaccination items screen.
 */
class VaccinationViewModel constructor(private val vaccinationRepository: VaccinationRepository,
                                       private val selectedUserObject: UserObjectModel<*>) : ViewModel() {
    /**
     * Captured once at construction from the repository; observe it for the results of
     * getVaccinationItemList().
     */
    val getVaccinationItemEvent: MutableLiveData<RequestResponseResource<List<FormListItemModel>>> = vaccinationRepository.vaccinationItemsEvent

    /**
     * Always requests items for the user object fixed at construction, using its user and
     * institution ids.
     */
    fun getVaccinationItemList() {
        vaccinationRepository.getVaccinationItems(selectedUserObject.userObjectId,selectedUserObject.institutionObjectId)
    }

}
