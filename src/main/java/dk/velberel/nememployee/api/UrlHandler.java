/*
 * Builds request URLs by replacing "${Name}" placeholders in fixed path templates with values
 * supplied by the caller. Each RequestPath holds one template and FormatTypes names the
 * placeholders. Both getStringPath and getFormattedUrl write the BaseUrl entry into the caller's
 * map before substituting, so callers only supply the other values. Any placeholder with no entry
 * in the map is left in the URL as literal text.
 */
package dk.velberel.nememployee.api;

import java.util.HashMap;
import java.util.Map;

public class UrlHandler {

    /**
     * Returns a new map holding only the BaseUrl entry; callers add the remaining placeholder
     * values and pass it to getStringPath or getFormattedUrl.
     */
    public static HashMap<FormatTypes, String> getPlaceholderMap() {
        HashMap<FormatTypes, String> map = new HashMap<>();
        map.put(FormatTypes.BaseUrl, Hosts.resolve("https://api.service.example"));
        return map;
    }

    /**
     * Writes BaseUrl into the given map, so the map must be mutable and the caller sees that entry
     * afterwards. Unlike getFormattedUrl, a null value here is passed straight to String.replace,
     * which throws NullPointerException.
     */
    public static String getStringPath(RequestPath path, Map<FormatTypes, String> map) {
        map.put(FormatTypes.BaseUrl, Hosts.resolve("https://api.service.example"));
        String url = path.url;

        // No placeholder text is contained in another, so the HashMap's unspecified key order does
        // not change the result. Example: GET_IMAGE_URL_SIMPLE with ObjectId mapped to "42" gives
        // the resolved base followed by "/images/42".
        for (FormatTypes key : map.keySet()) {
            url = url.replace(key.placeholder, map.get(key));
        }

        return url;
    }

    public enum RequestPath {

        GET_MEDICAL_RESULT_FORM("${BaseUrl}/medicalresults/form/${ChildObjectId}/${Type}/${FormId}"),

        SEND_MEDICAL_RESULT_FORM_ITEM_MULTI_PART("${BaseUrl}/medicalresults/submitmedicalresultmultiPart"),

        GET_CONTRACT_SIGNING_FORM("${BaseUrl}/Contract/ContractForm/"),

        GET_CONTRACT_SIGNING_FORM_WITH_ID("${BaseUrl}/Contract/ContractForm/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),

        SEND_CONTRACT_SIGNING_FORM_ITEM_MULTI_PART("${BaseUrl}/Contract/SubmitContractMultiPart"),

        GET_IMAGE_URL_SIMPLE("${BaseUrl}/images/${ObjectId}"),

        MEDIA_IMAGE_URL("${BaseUrl}/Media/GetImageByIdAndType/${ObjectId}/${NemBornMediaType}"),

        MEDIA_IMAGE_URL_MAX_REZ("${BaseUrl}/Media/GetImageByIdAndType/${ObjectId}/${NemBornMediaType}/${MaxResolution}"),

        GET_FILE_URL("${BaseUrl}/Media/GetFileByIdAndType/${ObjectId}/${NemBornMediaType}"),

        SEND_CONTACT_INFO_FORM("${BaseUrl}/users/SubmitUserInfoMultiPart"),

        GET_CONTACT_INFO_FORM("${BaseUrl}/users/${ProxyObjectId}/UserInfo"),

        GET_ABSENCE_FORM("${BaseUrl}/Absence/AbsenceForm/${FormType}/${UserObjectId}/${InstitutionObjectId}"),

        GET_ABSENCE_FORM_WITH_ID("${BaseUrl}/Absence/AbsenceForm/${FormType}/${UserObjectId}/${InstitutionObjectId}/${AbsenceObjectId}"),

        SEND_ABSENCE_FORM_ITEM_MULTI_PART("${BaseUrl}/Absence/SubmitAbsenceMultiPart"),

        WORK_HOUR_OVERVIEW("${BaseUrl}/users/${UserObjectId}/${InstitutionObjectId}/nemtjekind/GetScheduleOverview"),

        WORK_HOUR_REGISTRATION_FORM("${BaseUrl}/users/${UserObjectId}/${InstitutionObjectId}/nemtjekind/GetEmployeeRegistrationForm/${DayId}"),

        WORK_HOUR_EDIT_REGISTATION_FORM("${BaseUrl}/users/${UserObjectId}/${InstitutionObjectId}/nemtjekind/GetEmployeeRegistrationForm/${DayId}/${FormId}"),

        WORK_HOUR_REEGISTRATION_SUBMIT("${BaseUrl}/nemtjekind/SubmitEmployeeRegistrationForm");

        private String url;

        RequestPath(final String url) {
            this.url = url;
        }

        /**
         * Does the same substitution as getStringPath and also writes BaseUrl into the caller's
         * map, but skips entries whose value is null, which leaves their placeholder in the URL.
         */
        public String getFormattedUrl(Map<FormatTypes, String> map) {
            map.put(FormatTypes.BaseUrl, Hosts.resolve("https://api.service.example"));
            String url = this.url;
            for (FormatTypes request : map.keySet()) {
                String requestString = request.placeholder;
                String replace = map.get(request);
                if (replace != null) {
                    url = url.replace(requestString, replace);
                }
            }

            return url;
        }
    }

    /**
     * Each constant's placeholder is the exact text matched in the templates; DayID matches
     * "${DayId}", the spelling used in the work-hour paths.
     */
    public enum FormatTypes {
        ProxyObjectId("${ProxyObjectId}"),
        ChildObjectId("${ChildObjectId}"),
        InstitutionObjectId("${InstitutionObjectId}"),
        BaseUrl("${BaseUrl}"),
        ObjectId("${ObjectId}"),
        FormId("${FormId}"),
        NemBornMediaType("${NemBornMediaType}"),
        MaxResolution("${MaxResolution}"),
        FormType("${FormType}"),
        UserObjectId("${UserObjectId}"),
        AbsenceObjectId("${AbsenceObjectId}"),
        Type("${Type}"),
        DayID("${DayId}");

        private String placeholder;

        FormatTypes(String placeholder) {
            this.placeholder = placeholder;
        }
    }
}
