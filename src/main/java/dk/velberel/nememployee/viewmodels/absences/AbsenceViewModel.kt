package dk.velberel.nememployee.viewmodels.absences

import androidx.lifecycle.ViewModel

import dk.velberel.nememployee.area.absence.models.FormAbsenceType
import dk.velberel.nememployee.repositories.absences.AbsenceRepository

open class AbsenceViewModel(
    private val employeeId: Int,
    private val absenceType: FormAbsenceType,
    private val absenceRepository: AbsenceRepository = AbsenceRepository.getInstance()
) : ViewModel() {

    /**
     * Bound at construction; callers observe this, and getAbsenceItemList only triggers a load
     * without returning anything.
     */
    val getAbsenceItemLiveData = absenceRepository.getAbsenceItemsLiveData()
    fun getAbsenceItemList() {
        absenceRepository.getAbsenceItems(employeeId, absenceType)
    }
}
