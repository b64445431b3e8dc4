/*
 * Serves role-user lookups and role changes from one shared instance by turning each
 * VolleyFeedHandles callback into LiveData. Every method creates a MutableLiveData that already
 * holds a loading resource, starts the request with an anonymous NetworkListener and returns the
 * LiveData at once. The listener later replaces that value with an error carrying the message and
 * status, or with a success carrying the body. Array replies become lists, and a JSON reply
 * becomes a String.
 */
package dk.velberel.nememployee.repositories.useraccess;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import dk.velberel.nememployee.api.NetworkListener;
import dk.velberel.nememployee.api.VolleyFeedHandles;
import dk.velberel.nememployee.models.usermanagement.AddAdditionalRelationToUserRequest;
import dk.velberel.nememployee.models.usermanagement.BasicRoleUserModel;
import dk.velberel.nememployee.models.usermanagement.CreateUserRoleRequest;
import dk.velberel.nememployee.models.usermanagement.RoleUserModel;
import dk.velberel.nememployee.models.usermanagement.TranslatedUserRoleTypeModel;
import dk.velberel.nememployee.repositories.helpers.LoadingResourceHelperKt;
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class UserRoleAccessRepository implements IUserRoleAccessRepository {
    /**
     * Built eagerly when the class loads; getInstance hands out this one object, so every caller
     * shares its VolleyFeedHandles.
     */
    private static final IUserRoleAccessRepository ourInstance = new UserRoleAccessRepository();
    private VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles();

    @Override
    public LiveData<RequestResponseResource<String>> attachRoleUserRelationToChild(AddAdditionalRelationToUserRequest roleRelationRequestModel) {
        // Starts in the loading state and is returned before the request finishes, so an observer
        // first sees loading and then whatever outcome the listener sets.
        MutableLiveData<RequestResponseResource<String>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        volleyFeedHandles.postRoleRelationToUser(roleRelationRequestModel, new NetworkListener<String>() {
            @Override
            public void onError(String errorMsg, int status) {
                // The error keeps the status reported by the network layer and carries no data, so
                // an observer can tell, for example, a 403 from a 500; LiveData.setValue must run
                // on the main thread, so these listeners rely on VolleyFeedHandles calling back
                // there.
                liveData.setValue(RequestResponseResource.Companion.error(errorMsg, null, status));
            }

            @Override
            public void acceptResponse(String response) {
                // Success is always recorded as status 200, because the listener receives only the
                // body and never the server's actual status.
                liveData.setValue(RequestResponseResource.Companion.success(response, 200));
            }
        });

        return liveData;
    }

    @Override
    public LiveData<RequestResponseResource<String>> createUserRoleWithRelationToChildUser(CreateUserRoleRequest createUserRoleRequest) {
        MutableLiveData<RequestResponseResource<String>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);

        volleyFeedHandles.postUserRole(createUserRoleRequest, new NetworkListener<String>() {
            @Override
            public void onError(String errorMsg, int status) {
                liveData.setValue(RequestResponseResource.Companion.error(errorMsg, null, status));
            }

            @Override
            public void acceptResponse(String response) {
                liveData.setValue(RequestResponseResource.Companion.success(response,200));
            }
        });

        return liveData;
    }

    @Override
    public LiveData<RequestResponseResource<String>> endUserRole(int userRoleRelation, int proxyObjectId, String endDate) {
        MutableLiveData<RequestResponseResource<String>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);

        // Unlike the other writes, this listener is typed to JSONObject, so the reply has to be
        // turned into text before it fits the String-typed resource.
        volleyFeedHandles.putEndUserRole(userRoleRelation, proxyObjectId, endDate, new NetworkListener<JSONObject>() {
            @Override
            public void onError(String errorMsg, int status) {
                liveData.setValue(RequestResponseResource.Companion.error(errorMsg, null, status));
            }

            @Override
            public void acceptResponse(JSONObject response) {
                // A null reply becomes an empty string, so observers of a successful end never
                // receive null data; a reply object {"ok":true} would arrive as that exact text.
                String jsonResponse = (response != null) ? response.toString() : "";
                liveData.setValue(RequestResponseResource.Companion.success(jsonResponse, 200));
            }
        });

        return liveData;
    }

    @Override
    public LiveData<RequestResponseResource<List<TranslatedUserRoleTypeModel>>> getAvailableUserRoles() {
        MutableLiveData<RequestResponseResource<List<TranslatedUserRoleTypeModel>>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);

        volleyFeedHandles.getAvailableUserRoles(new NetworkListener<TranslatedUserRoleTypeModel[]>() {
            @Override
            public void onError(String errorMsg, int status) {
                liveData.setValue(RequestResponseResource.Companion.error(errorMsg,null,status));
            }

            @Override
            public void acceptResponse(TranslatedUserRoleTypeModel[] response) {
                // When the reply array is null no value is set, so the LiveData stays in its
                // loading state; the other list lookups use the same check.
                if(response != null) {
                    // Arrays.asList wraps the array in a fixed-size list backed by that array, so
                    // observers can read or replace elements, but adding or removing throws
                    // UnsupportedOperationException.
                    liveData.setValue(RequestResponseResource.Companion.success(Arrays.asList(response), 200));
                }
            }
        });

        return liveData;
    }

    @Override
    public LiveData<RequestResponseResource<List<RoleUserModel>>> getChildCreatedRolesByChildId(int childObjectId) {
        MutableLiveData<RequestResponseResource<List<RoleUserModel>>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);

        volleyFeedHandles.getChildCreatedRoles(childObjectId, new NetworkListener<RoleUserModel[]>() {
            @Override
            public void onError(String errorMsg, int status) {
                liveData.setValue(RequestResponseResource.Companion.error(errorMsg, null, status));
            }

            @Override
            public void acceptResponse(RoleUserModel[] response) {
                if(response != null) {
                    liveData.setValue(RequestResponseResource.Companion.success(Arrays.asList(response), 200));
                }
            }
        });

        return liveData;
    }

    @Override
    public LiveData<RequestResponseResource<List<RoleUserModel>>> getExistingRoleUsersByProxyId(int proxyObjectId) {
        MutableLiveData<RequestResponseResource<List<RoleUserModel>>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);

        volleyFeedHandles.getExistingUserRoles(proxyObjectId, new NetworkListener<RoleUserModel[]>() {
            @Override
            public void onError(String errorMsg, int status) {
                liveData.setValue(RequestResponseResource.Companion.error(errorMsg, null, status));
            }

            @Override
            public void acceptResponse(RoleUserModel[] response) {
                if(response != null) {
                    liveData.setValue(RequestResponseResource.Companion.success(Arrays.asList(response), 200));
                }
            }
        });

        return liveData;
    }

    @Override
    public LiveData<RequestResponseResource<List<BasicRoleUserModel>>> getSuggestedAccessRoleUsers(int proxyID, int institutionOrganisationId) {
        MutableLiveData<RequestResponseResource<List<BasicRoleUserModel>>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);

        // Both ids go into the request unchanged, and the reply maps to BasicRoleUserModel rather
        // than to the fuller RoleUserModel used by the other two user lookups.
        volleyFeedHandles.getSuggestedAccessRoleUsers(proxyID, institutionOrganisationId, new NetworkListener<BasicRoleUserModel[]>(){
            @Override
            public void onError(String errorMsg, int status) {
                liveData.setValue(RequestResponseResource.Companion.error(errorMsg, null, status));
            }

            @Override
            public void acceptResponse(BasicRoleUserModel[] response) {
                if(response != null) {
                    liveData.setValue(RequestResponseResource.Companion.success(Arrays.asList(response), 200));
                }
            }
        });

        return liveData;
    }

    /**
     * Returns the interface type, so callers depend on IUserRoleAccessRepository and not on this
     * class.
     */
    public static IUserRoleAccessRepository getInstance() {
        return ourInstance;
    }
}
