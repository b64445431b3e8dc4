package dk.velberel.commonmodules.logincomponent.models.login;

/*
 * Stand-in for part of the maker's login component library, which can't be had here.
 */

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Client metadata and session token, sent as JSON in the Assemble-Metadata header.
 */
public class AppMetaModel {

    @SerializedName("Platform")
    private String platform;

    @SerializedName("AppType")
    private String appType;

    @SerializedName("VersionName")
    private String versionName;

    @SerializedName("Language")
    private String language;

    @SerializedName("Token")
    private String token;

    @SerializedName("EmployeeInstitutionId")
    private int employeeInstitutionId;

    public AppMetaModel(String platform, String appType, String versionName, String language) {
        this.platform = platform;
        this.appType = appType;
        this.versionName = versionName;
        this.language = language;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEmployeeInstitutionId(int employeeInstitutionId) {
        this.employeeInstitutionId = employeeInstitutionId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
