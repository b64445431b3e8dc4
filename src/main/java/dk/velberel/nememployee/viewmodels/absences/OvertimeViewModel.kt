/*
 * Absence view model whose type defaults to AbsenceOvertime, which applies when only employeeId is
 * passed.
 */
package dk.velberel.nememployee.viewmodels.absences

import dk.velberel.nememployee.area.absence.models.FormAbsenceType

class OvertimeViewModel(employeeId: Int,
                       absenceType: FormAbsenceType = FormAbsenceType.AbsenceOvertime) : AbsenceViewModel(employeeId, absenceType)
