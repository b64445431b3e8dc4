/*
 * The three states a RequestResponseResource can report for a repository request.
 */
package dk.velberel.nememployee.repositories.helpers

enum class RepoRequestStatusType {
    SUCCESS,
    ERROR,
    LOADING
}
