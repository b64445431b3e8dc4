/*
 * String keys for storing the token and the employee institution id, each paired with a last known
 * variant.
 */
package dk.velberel.nememployee.models.bundlekeys;

public class AppUserKeyVariables {
    public final static String TOKEN = "token";
    public final static String LAST_KNOWN_TOKEN = "last_known_token";
    public final static String EMPLOYEE_INSTITUTION_ID = "employee_institution_id";
    public final static String LAST_KNOWN_EMPLOYEE_INSTITUTION_ID = "last_known_institution_id";
}
