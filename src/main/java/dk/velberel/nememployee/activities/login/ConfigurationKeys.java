/*
 * Holds two constant strings naming the platform and the app type.
 */
package dk.velberel.nememployee.activities.login;

public class ConfigurationKeys {
    public final static String PLATFORM = "android";
    public final static String APP_TYPE = "Employee";
}
