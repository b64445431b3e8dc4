/*
 * Enumerates two kinds of role access management: child and user role.
 */
package dk.velberel.nememployee.models.usermanagement

enum class RoleAccessManagementType {
    CHILD_ACCESS, USER_ROLE_ACCESS
}
