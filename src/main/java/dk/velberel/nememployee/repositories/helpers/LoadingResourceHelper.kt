package dk.velberel.nememployee.repositories.helpers

import androidx.lifecycle.MutableLiveData

/**
 * Easy way to get a mocked loading state for a livedata
 *
 * @param data any nullable data type that is associated with the state
 * @return mutable live data set to loading state
 */
fun <T> getLoadingLiveData(data: T? = null): MutableLiveData<RequestResponseResource<T>> {
    val live = MutableLiveData<RequestResponseResource<T>>()
    // Set synchronously with setValue, so this helper must be called on the main thread.
    live.value = RequestResponseResource.loading(data)
    return live
}
