/*
 * Absence view model whose type defaults to AbsenceOther, which applies when only employeeId is
 * passed.
 */
package dk.velberel.nememployee.viewmodels.absences

import dk.velberel.nememployee.area.absence.models.FormAbsenceType

class OtherAbsenceViewModel(employeeId: Int,
                       absenceType: FormAbsenceType = FormAbsenceType.AbsenceOther) : AbsenceViewModel(employeeId, absenceType)
