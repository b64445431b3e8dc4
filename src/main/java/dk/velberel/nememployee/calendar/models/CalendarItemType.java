package dk.velberel.nememployee.calendar.models;

/**
 * Read from the ItemType JSON field; Unknown is also what CalendarDayItem uses to mark a day.
 */
public enum CalendarItemType {

    Activity,

    Invitation,

    Diary, // Dagbog


    MealPlan, // Week menu
    Playdate, // Legeaftale


    SleepRegistration,

    CheckinStatus,


    ParentDialog, // Forældresamtaler

    Absence, // Fraværsregistrering

    DailyMessage,

    // Child health status information:
    HealthStatus,

    SectionHeader,

    InstitutionHoliday,

    WorkHours,

    Generic,

    Unknown

}
