/*
 * Declares the user-role access operations as LiveData of RequestResponseResource, so a caller
 * observes a loading, success or error state for each request instead of receiving a callback. The
 * four getters return lists of role users or role types, and the three writes return the reply
 * body as a String.
 */
package dk.velberel.nememployee.repositories.useraccess;

import androidx.lifecycle.LiveData;

import dk.velberel.nememployee.models.usermanagement.AddAdditionalRelationToUserRequest;
import dk.velberel.nememployee.models.usermanagement.BasicRoleUserModel;
import dk.velberel.nememployee.models.usermanagement.CreateUserRoleRequest;
import dk.velberel.nememployee.models.usermanagement.RoleUserModel;
import dk.velberel.nememployee.models.usermanagement.TranslatedUserRoleTypeModel;
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource;

import java.util.List;

public interface IUserRoleAccessRepository {
    LiveData<RequestResponseResource<List<BasicRoleUserModel>>> getSuggestedAccessRoleUsers(int proxyID, int institutionOrganisationId);
    LiveData<RequestResponseResource<List<RoleUserModel>>> getExistingRoleUsersByProxyId(int proxyObjectId);
    LiveData<RequestResponseResource<List<RoleUserModel>>> getChildCreatedRolesByChildId(int childObjectId);
    LiveData<RequestResponseResource<List<TranslatedUserRoleTypeModel>>> getAvailableUserRoles();

    /**
     * endDate is passed on unchanged; the implementation turns the JSON reply into its text, or
     * into an empty string when the reply is null.
     */
    LiveData<RequestResponseResource<String>> endUserRole(int userRoleRelation, int proxyObjectId, String endDate);
    LiveData<RequestResponseResource<String>> attachRoleUserRelationToChild(AddAdditionalRelationToUserRequest roleRelationRequestModel);
    LiveData<RequestResponseResource<String>> createUserRoleWithRelationToChildUser(CreateUserRoleRequest createUserRoleRequest);
}
