/*
 * Names the absence categories a form list can show; the vacation list sets AbsenceVacation.
 */
package dk.velberel.nememployee.area.absence.models

enum class FormAbsenceType {
    AbsenceIllness,
    AbsenceVacation,
    AbsenceTraining,
    AbsenceOvertime,
    AbsenceOther
}
