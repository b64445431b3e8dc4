/*
 * Builds the absence view models by testing the requested class against each absence subtype in
 * turn and constructing the first match with the stored employeeId; a class that fits none of them
 * is rejected with an exception.
 */
package dk.velberel.nememployee.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import dk.velberel.nememployee.viewmodels.absences.IllnessViewModel
import dk.velberel.nememployee.viewmodels.absences.OtherAbsenceViewModel
import dk.velberel.nememployee.viewmodels.absences.OvertimeViewModel
import dk.velberel.nememployee.viewmodels.absences.TrainingViewModel
import dk.velberel.nememployee.viewmodels.absences.VacationViewModel

class AbsenceViewModelFactory(val employeeId: Int, val institutionId: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is also true when modelClass is a supertype, so a request for
        // AbsenceViewModel or ViewModel yields a VacationViewModel because this check runs first.
        if (modelClass.isAssignableFrom(VacationViewModel::class.java)) {
            return VacationViewModel(employeeId) as T
        }
        if (modelClass.isAssignableFrom(IllnessViewModel::class.java)) {
            return IllnessViewModel(employeeId) as T
        }
        if (modelClass.isAssignableFrom(TrainingViewModel::class.java)) {
            return TrainingViewModel(employeeId) as T
        }
        if (modelClass.isAssignableFrom(OvertimeViewModel::class.java)) {
            return OvertimeViewModel(employeeId) as T
        }
        if (modelClass.isAssignableFrom(OtherAbsenceViewModel::class.java)) {
            return OtherAbsenceViewModel(employeeId) as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
