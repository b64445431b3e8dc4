/*
 * Absence view model whose type defaults to AbsenceTraining, which applies when only employeeId is
 * passed.
 */
package dk.velberel.nememployee.viewmodels.absences

import dk.velberel.nememployee.area.absence.models.FormAbsenceType

class TrainingViewModel(employeeId: Int,
                       absenceType: FormAbsenceType = FormAbsenceType.AbsenceTraining) : AbsenceViewModel(employeeId, absenceType)
