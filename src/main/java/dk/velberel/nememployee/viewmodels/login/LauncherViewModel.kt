package dk.velberel.nememployee.viewmodels.login

import androidx.lifecycle.ViewModel

import dk.velberel.nememployee.models.profile.Profile
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource
import dk.velberel.nememployee.repositories.user.interfaces.IUserRepository
import dk.velberel.nememployee.utils.SingleLiveEvent

/**
 *
 * A ViewModel class for a launcher screen, requesting the current user's profile
 * and exposing the result to the UI.
 *
 */
class LauncherViewModel internal constructor(private val userRepository: IUserRepository) : ViewModel() {
    /**
     * Captured once at construction; results of getMe() arrive through this event, not as a return
     * value.
     */
    val getMeLiveEvent: SingleLiveEvent<RequestResponseResource<Profile>> = userRepository.profileMeLiveEvent

    /**
     * Returns nothing; observe getMeLiveEvent for the outcome.
     */
    fun getMe() {

        userRepository.getUserProfile()
    }
}
