/*
 * Request pairing a granting id and a target id with a full role user.
 */
package dk.velberel.nememployee.models.usermanagement

class CreateUserRoleRequest(
    private val permissionGrantedBy: Int,
    private val permissionGrantedTo: RoleUserModel,
    private val targetObjectId: Int
) {
}
