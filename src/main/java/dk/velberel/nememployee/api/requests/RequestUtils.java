/*
 * Adds the User-Agent and Assemble-Metadata headers to a mutable map, keeping any value the caller
 * already set under either key. The metadata is rebuilt on each call from the token and
 * institution id that VolleySingleton holds at that moment.
 */
package dk.velberel.nememployee.api.requests;

import dk.velberel.nememployee.api.ApplicationContext;
import dk.velberel.nememployee.api.VolleySingleton;

import java.util.Map;

public class RequestUtils {
    public static void addStandartHeaders(Map<String, String> headers) {
        ApplicationContext context = ApplicationContext.getInstance();
        if (!headers.containsKey("User-Agent")) {
            headers.put("User-Agent",VolleySingleton.userAgent);
        }
        if (!headers.containsKey("Assemble-Metadata")) {
            headers.put("Assemble-Metadata", new AppMetaManager(VolleySingleton.getInstance().getToken(),
                    VolleySingleton.getInstance().getEmployeeInstitutionId(),
                    context).getAppMetaDataModelAsJsonString());
        }
    }
}
