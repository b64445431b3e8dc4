/*
 * Builds the metadata that requests send in a header: a fixed platform and app type, the app's
 * version name, the device's default language, a session token and an employee institution id.
 * Gson serializes it to JSON. The model is built once in the constructor, so any later change to
 * the language or the token needs a new instance.
 */
package dk.velberel.nememployee.api.requests;

import com.google.gson.Gson;

import dk.velberel.commonmodules.logincomponent.models.login.AppMetaModel;
import dk.velberel.nememployee.api.ApplicationContext;
import dk.velberel.nememployee.utils.GeneralUtils;

import java.util.Locale;

/**
 * Helper class which supplies a standard meta header
 *
 */
public class AppMetaManager {

    private static final String PLATFORM = "android";
    private static final String APP_TYPE = "Employee";

    private ApplicationContext context;
    private AppMetaModel appMetaModel;

    public AppMetaManager(ApplicationContext context) {
        this.context = context;
        // Without a session, the token is an empty string and the institution id is 0.
        createAppMetaModel("", 0);
    }

    public AppMetaManager(String sessionToken, int employeeInstitutionId, ApplicationContext context){
        this.context = context;
        createAppMetaModel(sessionToken, employeeInstitutionId);
    }

    private void createAppMetaModel(String sessionToken, int employeeInstitutionId) {
        String language = Locale.getDefault().getLanguage();

        // The version name comes from the ApplicationContext singleton rather than from the
        // context field.
        String versionName = GeneralUtils.getAppVersionName(ApplicationContext.getInstance());

        AppMetaModel appMetaModel = new AppMetaModel(PLATFORM, APP_TYPE, versionName, language);

        appMetaModel.setToken(sessionToken);
        appMetaModel.setEmployeeInstitutionId(employeeInstitutionId);

        this.appMetaModel = appMetaModel;
    }

    public String getAppMetaDataModelAsJsonString() {
        if (appMetaModel != null) {
            Gson gson = new Gson();
            // A new Gson instance is created on each call.
            return gson.toJson(appMetaModel);
        } else {
            return "";
        }
    }

    public AppMetaModel getAppMetaModel() {
        return appMetaModel;
    }

}
