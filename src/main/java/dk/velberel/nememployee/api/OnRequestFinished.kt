/*
 * Callback for a finished request: it receives either a possibly null result or a RequestError.
 */
package dk.velberel.nememployee.api

import dk.velberel.nememployee.api.requests.RequestError

interface OnRequestFinished<T> {

    fun onRequestSuccess(value: T?)
    fun onRequestError(err: RequestError)



}
