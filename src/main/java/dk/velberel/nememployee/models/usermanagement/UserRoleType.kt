/*
 * Enumerates user role types, with Unknown first so its ordinal is zero.
 */
package dk.velberel.nememployee.models.usermanagement

enum class UserRoleType {
    Unknown, Child, Parent, Employee, Relative
}
