/*
 * Lists the absence kinds a calendar absence can carry, with Unknown last for any kind not
 * otherwise listed.
 */
package dk.velberel.nememployee.calendar.models;

public enum CalendarAbsenceType {

    // ABSENCE
    Illness,
    DayOff,
    Course,
    WorkOuting,
    WorkLeave,
    FamilyReason,
    MaternityLeave,
    ParentalLeave,
    Other,
    OffDuty,
    CareDay,
    ChildIllness,
    PregnancyNuisance,
    TimeOff,
    HalfTimeOff,
    SpecialHoliday,
    SeniorDay,
    Lice,

    // ABSENCE UNKNOWN TYPE
    Unknown
}
