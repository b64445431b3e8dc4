/*
 * Relation request holding three integer ids and a role type string.
 */
package dk.velberel.nememployee.models.usermanagement

class AddAdditionalRelationToUserRequest(
    private val permissionGrantedBy: Int,
    private val permissionGrantedTo: Int,
    private val targetObjectId: Int,
    private val userRoleType: String
) {
}
