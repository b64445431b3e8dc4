/*
 * Three-step quality rating for a health status, from bad to good.
 */
package dk.velberel.nememployee.feed.model.overview;

public enum HealthStatusQualityType
{
    Bad,
    Ok,
    Good
}
