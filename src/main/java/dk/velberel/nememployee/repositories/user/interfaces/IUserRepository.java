package dk.velberel.nememployee.repositories.user.interfaces;

import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource;
import dk.velberel.nememployee.utils.SingleLiveEvent;

/**
 * The signed-in user's own profile as observable request state.
 */
public interface IUserRepository {
    SingleLiveEvent<RequestResponseResource<Profile>> getProfileMeLiveEvent();

    /**
     * Results arrive through getProfileMeLiveEvent.
     */
    void getUserProfile();
}
