/*
 * Absence view model whose type defaults to AbsenceIllness, which applies when only employeeId is
 * passed.
 */
package dk.velberel.nememployee.viewmodels.absences

import dk.velberel.nememployee.area.absence.models.FormAbsenceType

class IllnessViewModel(employeeId: Int,
                       absenceType: FormAbsenceType = FormAbsenceType.AbsenceIllness) : AbsenceViewModel(employeeId, absenceType)
