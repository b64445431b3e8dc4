/*
 * Contract for loading absence items: callers start a fetch with getAbsenceItems and read its
 * loading, success or error state from absenceItemsLiveData.
 */
package dk.velberel.nememployee.repositories.absences

import androidx.lifecycle.LiveData
import dk.velberel.nememployee.area.absence.models.FormAbsenceType
import dk.velberel.nememployee.area.genericform.models.FormListItemModel
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource

interface IAbsenceRepository {

    val absenceItemsLiveData: LiveData<RequestResponseResource<List<FormListItemModel>>>

    fun getAbsenceItems(employeeId: Int, absenceType: FormAbsenceType)

}
