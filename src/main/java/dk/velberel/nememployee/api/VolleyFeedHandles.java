/*
 * Sends the app's server calls through Volley and reports each result to a listener. Most methods
 * build a path with query values and call send. send puts UrlHandler's BaseUrl in front, wraps the
 * path, body object, answer type and tag in a GsonRequest, and adds it to VolleySingleton's queue.
 * Success reaches acceptResponse. Any VolleyError passes through toRequestError, which turns it
 * into a message and a status for onError. putPicture, checkin and getWorkHourOverview build their
 * requests themselves because they need a raw body, a listener that gets the whole RequestError,
 * or a URL from a template.
 */
package dk.velberel.nememployee.api;

import android.content.Context;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import dk.velberel.nememployee.api.requests.GsonRequest;
import dk.velberel.nememployee.area.absence.models.FormAbsenceType;
import dk.velberel.nememployee.area.genericform.models.FormListItemModel;
import dk.velberel.nememployee.area.workhouroverview.models.WorkHourOverview;
import dk.velberel.nememployee.api.requests.RequestError;
import dk.velberel.nememployee.contactbook.models.ContactBookModel;
import dk.velberel.nememployee.calendar.models.CalendarDay;
import dk.velberel.nememployee.feed.model.ConferenceFeedItem;
import dk.velberel.nememployee.feed.model.IFeedItem;
import dk.velberel.nememployee.feed.model.InitFeedItem;
import dk.velberel.nememployee.feed.model.NewMediaItem;
import dk.velberel.nememployee.holidayperiods.vacationperiods.VacationPeriod;
import dk.velberel.nememployee.holidayperiods.vacationperiods.VacationPeriodDayModel;
import dk.velberel.nememployee.models.ConferenceAnswer;
import dk.velberel.nememployee.models.Status;
import dk.velberel.nememployee.models.checkin.CheckinRequest;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.models.questionaire.PutQuestionaireAnswer;
import dk.velberel.nememployee.models.questionaire.Questionnaire;
import dk.velberel.nememployee.models.settings.ContactInfo;
import dk.velberel.nememployee.models.usermanagement.AddAdditionalRelationToUserRequest;
import dk.velberel.nememployee.models.usermanagement.BasicRoleUserModel;
import dk.velberel.nememployee.models.usermanagement.CreateUserRoleRequest;
import dk.velberel.nememployee.models.usermanagement.RoleUserModel;
import dk.velberel.nememployee.models.usermanagement.TranslatedUserRoleTypeModel;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's calls to its server. Each puts one request, tagged with the method's name, on the
 * shared queue and reports to the listener on the main thread.
 */
public class VolleyFeedHandles {

    /**
     * A TypeToken subclass keeps the generic List<IFeedItem> type, which a class literal cannot
     * carry, so GsonRequest knows the element type of a feed page. It is built once and shared by
     * both getFeedItems overloads.
     */
    private static final Type FEED_ITEMS = new TypeToken<List<IFeedItem>>() { }.getType();

    private final Context context;

    public VolleyFeedHandles(Context context) {
        this.context = context;
    }

    public VolleyFeedHandles() {
        this(null);
    }

    public void getMe(NetworkListener<Profile> listener) {
        send(Request.Method.GET, "/users/me", null, Profile.class, "getMe", listener);
    }

    public void postNotificationToken(String token, int userId, NetworkListener<String> listener) {
        // The body is a map with the single key Token; the user id goes in the path, not the body.
        Map<String, Object> body = new HashMap<>();
        body.put("Token", token);
        send(Request.Method.POST, "/users/" + userId + "/notificationtoken", body, String.class, "postNotificationToken", listener);
    }

    public void getPasswordReset(String userName, NetworkListener<String> listener) {
        // Uri.encode escapes the user name so a space, & or = cannot split or end the query value;
        // for example "a b&c" is sent as a%20b%26c.
        send(Request.Method.GET, "/users/passwordreset?userName=" + Uri.encode(userName), null, String.class, "getPasswordReset", listener);
    }

    public void getContactInfo(int userId, NetworkListener<ContactInfo> listener) {
        send(Request.Method.GET, "/users/" + userId + "/contactinfo", null, ContactInfo.class, "getContactInfo", listener);
    }

    /**
     * Sends the JPEG as the picture of the profile or child with the given id; the listener gets
     * the server's answer as it is.
     */
    public void putPicture(int id, final byte[] picture, final NetworkListener<NetworkResponse> listener) {
        // Built by hand because the body is raw bytes and the answer is not parsed. The
        // constructor gets a null body because getBody and getBodyContentType are overridden to
        // send the picture as image/jpeg. parseNetworkResponse hands back the whole
        // NetworkResponse with a null cache entry, so the listener gets the status, headers and
        // raw data, and Volley does not cache the answer.
        String url = UrlHandler.getPlaceholderMap().get(UrlHandler.FormatTypes.BaseUrl) + "/users/" + id + "/picture";
        GsonRequest<NetworkResponse> request = new GsonRequest<NetworkResponse>(Request.Method.PUT, url, null, NetworkResponse.class, listener::acceptResponse, error -> {
            RequestError requestError = toRequestError(error);
            listener.onError(requestError.getErrorMessage(), requestError.getErrorCode());
        }) {
            @Override
            public String getBodyContentType() {
                return "image/jpeg";
            }

            @Override
            public byte[] getBody() {
                return picture;
            }

            @Override
            protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
                return Response.success(response, null);
            }
        };
        // Tagged like the send calls so that cancelRequest("putPicture") can drop it while it is
        // still pending.
        request.setTag("putPicture");
        VolleySingleton.getInstance().getRequestQueue().add(request);
    }

    /** The address of the current picture of the profile or child with the given id. */
    public void getProfileUrl(int id, NetworkListener<String> listener) {
        send(Request.Method.GET, "/users/" + id + "/picture", null, String.class, "getProfileUrl", listener);
    }

    public void getInitFeedItems(int userId, int count, NetworkListener<InitFeedItem> listener) {
        send(Request.Method.GET, "/users/" + userId + "/feed/init?count=" + count, null, InitFeedItem.class, "getInitFeedItems", listener);
    }

    /** The first page of the feed about one child (selectedUserId) only. */
    public void getInitFeedItems(int userId, int count, NetworkListener<InitFeedItem> listener, int selectedUserId) {
        // Uses the same tag, "getInitFeedItems", as the overload above, so cancelling that tag
        // drops a pending request of either kind. The two getFeedItems overloads share a tag in
        // the same way.
        send(Request.Method.GET, "/users/" + userId + "/feed/init?count=" + count + "&selectedUserId=" + selectedUserId, null, InitFeedItem.class, "getInitFeedItems", listener);
    }

    public void getFeedItems(int userId, int offset, int count, NetworkListener<List<IFeedItem>> listener) {
        send(Request.Method.GET, "/users/" + userId + "/feed?offset=" + offset + "&count=" + count, null, FEED_ITEMS, "getFeedItems", listener);
    }

    public void getFeedItems(int userId, int offset, int count, NetworkListener<List<IFeedItem>> listener, int selectedUserId) {
        send(Request.Method.GET, "/users/" + userId + "/feed?offset=" + offset + "&count=" + count + "&selectedUserId=" + selectedUserId, null, FEED_ITEMS, "getFeedItems", listener);
    }

    public void getStatus(int childId, NetworkListener<Status> listener) {
        send(Request.Method.GET, "/children/" + childId + "/status", null, Status.class, "getStatus", listener);
    }

    /** The signed-in user's calendar from the day fromDay to the day toDay (yyyy-MM-dd), day by day. */
    public void getCalendarData(String fromDay, String toDay, NetworkListener<CalendarDay[]> listener) {
        // The user id is read from Profile when the call is made, so a profile must be loaded
        // first. fromDay and toDay go into the query unencoded; in the yyyy-MM-dd form they need
        // no escaping.
        send(Request.Method.GET, "/users/" + Profile.getInstance().id + "/calendar?from=" + fromDay + "&to=" + toDay, null, CalendarDay[].class, "getCalendarData", listener);
    }

    public void getConference(String id, NetworkListener<ConferenceFeedItem> listener) {
        send(Request.Method.GET, "/conferences/" + id, null, ConferenceFeedItem.class, "getConference", listener);
    }

    public void getNewGalleryItems(int childId, NetworkListener<NewMediaItem[]> listener) {
        send(Request.Method.GET, "/children/" + childId + "/gallery", null, NewMediaItem[].class, "getNewGalleryItems", listener);
    }

    /** Books or cancels the children's conference slots; the answer is the conference as it now is. */
    public void putConferenceAnswers(int conferenceId, List<ConferenceAnswer> answers, NetworkListener<ConferenceFeedItem> listener) {
        send(Request.Method.PUT, "/conferences/" + conferenceId + "/answers", answers, ConferenceFeedItem.class, "putConferenceAnswers", listener);
    }

    public void getAbsenceItems(int employeeId, FormAbsenceType absenceType, NetworkListener<FormListItemModel[]> listener) {
        // name() gives the constant's exact spelling, so the path segment follows the
        // FormAbsenceType constant, and renaming a constant changes the URL the server sees.
        send(Request.Method.GET, "/Absence/" + employeeId + "/" + absenceType.name(), null, FormListItemModel[].class, "getAbsenceItems", listener);
    }

    /** Sets the last day of the employee's absence (illness ended early or prolonged). */
    public void absenceEndearly(int employeeId, String absenceId, String day, NetworkListener<String> listener) {
        send(Request.Method.PUT, "/Absence/" + employeeId + "/" + absenceId + "/EndDate/" + day, null, String.class, "absenceEndearly", listener);
    }

    public void getContactBook(int childId, NetworkListener<ContactBookModel> listener) {
        send(Request.Method.GET, "/children/" + childId + "/contactbook", null, ContactBookModel.class, "getContactBook", listener);
    }

    /** Gives or withdraws the consent of the child's relay log; the answer is the log as stored. */
    public void putRelaylogConsent(int childId, int relayId, boolean consent, NetworkListener<JSONObject> listener) {
        Map<String, Object> body = new HashMap<>();
        // The body is a map with the single key ConsentGiven holding the boolean.
        body.put("ConsentGiven", consent);
        send(Request.Method.PUT, "/children/" + childId + "/relaylogs/" + relayId + "/consent", body, JSONObject.class, "putRelaylogConsent", listener);
    }

    public void getQuestionnaire(String id, NetworkListener<Questionnaire> listener) {
        send(Request.Method.GET, "/questionnaires/" + id, null, Questionnaire.class, "getQuestionnaire", listener);
    }

    public void putQuestionaireAnswer(int id, PutQuestionaireAnswer answer, NetworkListener<JSONObject> listener) {
        send(Request.Method.PUT, "/questionnaires/" + id + "/answer", answer, JSONObject.class, "putQuestionaireAnswer", listener);
    }

    /**
     * The holiday periods about the user's children that are open for a reply. Tagged
     * "uncancelable": a holiday-period push asks for them while MainActivity opens, when the feed
     * cancels the pending requests.
     */
    public void getVacationPeriods(int userId, NetworkListener<VacationPeriod[]> listener) {
        // Because the tag is not the method name, cancelRequest("getVacationPeriods") matches
        // nothing; only cancelling "uncancelable" itself would drop it.
        send(Request.Method.GET, "/users/" + userId + "/vacationperiods", null, VacationPeriod[].class, "uncancelable", listener);
    }

    public void putVacationPeriod(int childId, int vacationPeriodId, List<VacationPeriodDayModel> days, NetworkListener<String> listener) {
        // The list of days is the whole body; the child and period ids pick the record through the
        // path.
        send(Request.Method.PUT, "/children/" + childId + "/vacationperiods/" + vacationPeriodId, days, String.class, "putVacationPeriod", listener);
    }

    // Contract signing, medical results, vaccination documentation, vouchers and user roles.

    public void getContractSigningItems(NetworkListener<FormListItemModel[]> listener) {
        send(Request.Method.GET, "/Contract/Contracts", null, FormListItemModel[].class, "getContractSigningItems", listener);
    }

    public void getMedicalResults(int userId, NetworkListener<FormListItemModel[]> listener) {
        send(Request.Method.GET, "/medicalresults/users/" + userId, null, FormListItemModel[].class, "getMedicalResults", listener);
    }

    public void getMedicalResultTypes(NetworkListener<FormListItemModel[]> listener) {
        send(Request.Method.GET, "/medicalresults/types", null, FormListItemModel[].class, "getMedicalResultTypes", listener);
    }

    public void getVaccinationItems(int userId, int institutionId, NetworkListener<FormListItemModel[]> listener) {
        send(Request.Method.GET, "/vaccinationdocumentation/" + userId + "/" + institutionId, null, FormListItemModel[].class, "getVaccinationItems", listener);
    }

    public void getVoucherItems(int proxyId, int accessRoleId, NetworkListener<FormListItemModel[]> listener) {
        send(Request.Method.GET, "/vouchers/" + proxyId + "/" + accessRoleId, null, FormListItemModel[].class, "getVoucherItems", listener);
    }

    public void getAvailableUserRoles(NetworkListener<TranslatedUserRoleTypeModel[]> listener) {
        send(Request.Method.GET, "/useraccess/roletypes", null, TranslatedUserRoleTypeModel[].class, "getAvailableUserRoles", listener);
    }

    /** The role users with access to the child (proxy). */
    public void getExistingUserRoles(int proxyId, NetworkListener<RoleUserModel[]> listener) {
        send(Request.Method.GET, "/useraccess/" + proxyId + "/roleusers", null, RoleUserModel[].class, "getExistingUserRoles", listener);
    }

    /** The role users created for the child. */
    public void getChildCreatedRoles(int childId, NetworkListener<RoleUserModel[]> listener) {
        send(Request.Method.GET, "/useraccess/" + childId + "/createdroles", null, RoleUserModel[].class, "getChildCreatedRoles", listener);
    }

    /** Role users at the institution who could be given access to the child too. */
    public void getSuggestedAccessRoleUsers(int proxyId, int institutionId, NetworkListener<BasicRoleUserModel[]> listener) {
        send(Request.Method.GET, "/useraccess/" + proxyId + "/suggested/" + institutionId, null, BasicRoleUserModel[].class, "getSuggestedAccessRoleUsers", listener);
    }

    public void postUserRole(CreateUserRoleRequest request, NetworkListener<String> listener) {
        send(Request.Method.POST, "/useraccess/roleusers", request, String.class, "postUserRole", listener);
    }

    public void postRoleRelationToUser(AddAdditionalRelationToUserRequest request, NetworkListener<String> listener) {
        send(Request.Method.POST, "/useraccess/relations", request, String.class, "postRoleRelationToUser", listener);
    }

    /** Ends the relation (the role user's access to the child) on endDate. */
    public void putEndUserRole(int relationId, int proxyId, String endDate, NetworkListener<JSONObject> listener) {
        // Only endDate is encoded, as it is free text in the query; the two ids are ints and need
        // no escaping.
        send(Request.Method.PUT, "/useraccess/" + proxyId + "/relations/" + relationId + "/end?endDate=" + Uri.encode(endDate), null, JSONObject.class, "putEndUserRole", listener);
    }

    /**
     * Checks the user in or out; the listener gets the server's error with its body (901: the
     * selections to choose from).
     */
    public void checkin(CheckinRequest checkin, OnRequestFinished<String> listener) {
        // Takes an OnRequestFinished rather than a NetworkListener, so onRequestError receives the
        // whole RequestError, body included, not only a message and a code. Success passes the
        // answer straight to onRequestSuccess.
        String url = UrlHandler.getPlaceholderMap().get(UrlHandler.FormatTypes.BaseUrl) + "/nemtjekind/CheckIn";
        GsonRequest<String> request = new GsonRequest<>(Request.Method.POST, url, checkin, String.class,
                listener::onRequestSuccess, error -> listener.onRequestError(toRequestError(error)));
        request.setTag("checkin");
        VolleySingleton.getInstance().getRequestQueue().add(request);
    }

    /** The signed-in user's work hours at the site (UrlHandler's WORK_HOUR_OVERVIEW). */
    public void getWorkHourOverview(String siteId, NetworkListener<WorkHourOverview> listener) {
        // The user and site ids go into the placeholder map before getFormattedUrl runs, so the
        // template's placeholders for them can be filled. The user id comes from Profile at call
        // time, so a profile must be loaded first.
        Map<UrlHandler.FormatTypes, String> map = UrlHandler.getPlaceholderMap();
        map.put(UrlHandler.FormatTypes.UserObjectId, String.valueOf(Profile.getInstance().id));
        map.put(UrlHandler.FormatTypes.InstitutionObjectId, siteId);
        GsonRequest<WorkHourOverview> request = new GsonRequest<>(Request.Method.GET, UrlHandler.RequestPath.WORK_HOUR_OVERVIEW.getFormattedUrl(map),
                null, WorkHourOverview.class, listener::acceptResponse, error -> {
            RequestError requestError = toRequestError(error);
            listener.onError(requestError.getErrorMessage(), requestError.getErrorCode());
        });
        request.setTag("getWorkHourOverview");
        VolleySingleton.getInstance().getRequestQueue().add(request);
    }

    public void cancelRequest(String tag) {
        // Volley's cancelAll(Object) compares each request's tag with ==, not equals. The tags
        // here are string literals, which Java interns, so passing a literal such as "getMe"
        // matches, while a string with the same text built at runtime may match nothing.
        VolleySingleton.getInstance().getRequestQueue().cancelAll(tag);
    }

    private <T> void send(int method, String path, Object body, Type type, String tag, final NetworkListener<T> listener) {
        // BaseUrl is read from UrlHandler on every call, so a change to it applies to the next
        // request. path must begin with "/", as every caller's does.
        String url = UrlHandler.getPlaceholderMap().get(UrlHandler.FormatTypes.BaseUrl) + path;
        GsonRequest<T> request = new GsonRequest<>(method, url, body, type, listener::acceptResponse, error -> {
            RequestError requestError = toRequestError(error);
            listener.onError(requestError.getErrorMessage(), requestError.getErrorCode());
        });
        request.setTag(tag);
        VolleySingleton.getInstance().getRequestQueue().add(request);
    }

    /**
     * The status (0 without an answer), the answer's text and its message: the Message of the
     * server's error JSON (GenericErrorModel), else Volley's own.
     */
    public static RequestError toRequestError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        // With no response, as on a timeout or lost connection, or with no data, body stays null
        // and the status below becomes 0. Otherwise the bytes are read as UTF-8, whatever charset
        // the server declared.
        String body = response == null || response.data == null ? null : new String(response.data, StandardCharsets.UTF_8);
        String message = null;
        if (body != null) {
            try {
                // A JSON object without Message gives a null message, and an empty body parses to
                // a null model; both fall through to Volley's text. A body that is not JSON throws
                // JsonParseException, which is caught below.
                GenericErrorModel model = GsonRequest.getGson().fromJson(body, GenericErrorModel.class);
                message = model == null ? null : model.getMessage();
            } catch (JsonParseException e) {
                // Not the error JSON: keep Volley's message.
            }
        }
        if (message == null) {
            // getMessage can be null, as for a TimeoutError made without a message; toString then
            // still yields at least the error's class name.
            message = error.getMessage() != null ? error.getMessage() : error.toString();
        }
        // For example, a 400 answer {"Message":"Bad date"} gives the message "Bad date", that body
        // and code 400; a timeout gives Volley's text, a null body and code 0.
        return new RequestError(message, body, response == null ? 0 : response.statusCode);
    }
}
