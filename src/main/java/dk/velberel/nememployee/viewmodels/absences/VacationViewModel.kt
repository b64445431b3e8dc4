/*
 * Absence view model whose type defaults to AbsenceVacation, which applies when only employeeId is
 * passed.
 */
package dk.velberel.nememployee.viewmodels.absences

import dk.velberel.nememployee.area.absence.models.FormAbsenceType

class VacationViewModel(employeeId: Int,
                       absenceType: FormAbsenceType = FormAbsenceType.AbsenceVacation) : AbsenceViewModel(employeeId, absenceType)
