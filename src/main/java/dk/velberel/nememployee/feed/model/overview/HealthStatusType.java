/*
 * Kinds of health status entry a child record can hold.
 */
package dk.velberel.nememployee.feed.model.overview;

public enum HealthStatusType
{
    MealTime,
    DiaperChange,
    NapTime,
    Temperature,
    GeneralComment
}
