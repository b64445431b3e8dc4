/*
 * Describes a failed request by its optional message, its optional raw body and its numeric error
 * code.
 */
package dk.velberel.nememployee.api.requests

data class RequestError(
        val errorMessage: String?,
        val body: String?,
        val errorCode: Int
)
