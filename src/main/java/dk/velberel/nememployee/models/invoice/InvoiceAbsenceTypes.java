/*
 * Absence kinds on an attendance time: none, illness, day off or unknown.
 */
package dk.velberel.nememployee.models.invoice;

public enum InvoiceAbsenceTypes {
    None,
    Illness,
    DayOff,
    Unknown
}
