/*
 * Forwards absence-item loads for one employee and absence type to a repository.
 */
package dk.velberel.nememployee.viewmodels.absences

import androidx.lifecycle.ViewModel

import dk.velberel.nememployee.area.absence.models.FormAbsenceType
import dk.velberel.nememployee.repositories.absences.AbsenceRepository

open class AbsenceViewModel(
    private val employeeId: Int,
    private val absenceType: FormAbsenceType,
    private val absenceRepository: AbsenceRepository = AbsenceRepository.instance
) : ViewModel() {

    /**
     * Every subclass keeps the default AbsenceRepository.instance, so all absence view models hold
     * this same LiveData object.
     */
    val getAbsenceItemLiveData = absenceRepository.absenceItemsLiveData
    fun getAbsenceItemList() {
        absenceRepository.getAbsenceItems(employeeId, absenceType)
    }
}
