/*
 * Builds absence-form view models for ViewModelProvider and passes each one the employeeId given
 * to the factory. Any requested class that the checks in create do not match ends in an
 * IllegalArgumentException.
 */
package dk.velberel.nememployee.area.absence

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import dk.velberel.nememployee.repositories.absences.IAbsenceRepository
import dk.velberel.nememployee.viewmodels.absences.AbsenceViewModel
import dk.velberel.nememployee.viewmodels.absences.IllnessViewModel
import dk.velberel.nememployee.viewmodels.absences.VacationViewModel

class FormViewModelFactory(
    val absenceRepository: IAbsenceRepository,
    val employeeId: Int,
    val institutionId: Int,
) : ViewModelProvider.Factory {

    /**
     * The order of the checks matters: isAssignableFrom is also true when modelClass is a
     * supertype, so a requested supertype of VacationViewModel receives a VacationViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(VacationViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return VacationViewModel(employeeId) as T
        } else if (modelClass.isAssignableFrom(IllnessViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return IllnessViewModel(employeeId) as T
        } else if (modelClass.isAssignableFrom(AbsenceViewModel::class.java)) {
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
