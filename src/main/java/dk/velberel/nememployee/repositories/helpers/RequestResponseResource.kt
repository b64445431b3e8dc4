package dk.velberel.nememployee.repositories.helpers

/**
 * Distinguishes between request response states in components.
 *
 * @property status determines if the request was successful, failed or still loading
 * @property data any arbitrary data that go with the domain
 * @property message error message if the request failed
 * @property statusCode status code of the response
 */
data class RequestResponseResource<out T>(val status: RepoRequestStatusType,
                                          val data: T?,
                                          val message: String?,
                                          val statusCode: Int) {

    companion object {

        /**
         * Keeps the caller's message, data and status code as given; msg may be null.
         */
        fun <T> error(msg: String?, data: T?, statusCode: Int): RequestResponseResource<T> {
            return RequestResponseResource(RepoRequestStatusType.ERROR,
                    data,
                    msg,
                    statusCode)
        }

        /**
         * No response exists yet, so statusCode is 0 and message is null.
         */
        fun <T> loading(data: T?): RequestResponseResource<T> {
            return RequestResponseResource(RepoRequestStatusType.LOADING,
                    data,
                    null,
                    0)
        }


        /**
         * Defaults to 200 when the caller passes no status code.
         */
        fun <T> success(data: T?, statusCode: Int = 200): RequestResponseResource<T> {
            return RequestResponseResource(RepoRequestStatusType.SUCCESS,
                    data,
                    null,
                    statusCode)
        }
    }
}
