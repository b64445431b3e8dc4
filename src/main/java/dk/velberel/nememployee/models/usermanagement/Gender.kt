/*
 * Enumerates genders, with Unknown first so its ordinal is zero.
 */
package dk.velberel.nememployee.models.usermanagement

enum class Gender {
    Unknown, Male, Female
}
