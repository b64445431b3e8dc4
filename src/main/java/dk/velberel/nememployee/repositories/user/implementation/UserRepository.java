/*
 * Fetches the signed-in user's profile through VolleyFeedHandles. It publishes each state of the
 * request on one SingleLiveEvent that callers observe.
 */
package dk.velberel.nememployee.repositories.user.implementation;

import dk.velberel.nememployee.api.NetworkListener;
import dk.velberel.nememployee.api.VolleyFeedHandles;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource;
import dk.velberel.nememployee.repositories.user.interfaces.IUserRepository;
import dk.velberel.nememployee.utils.SingleLiveEvent;

/**
 * getUserProfile emits loading first, then either the profile or an error.
 */
public class UserRepository implements IUserRepository {
    /**
     * One event serves every call, so a second request's states replace those of the first.
     */
    private final SingleLiveEvent<RequestResponseResource<Profile>> profileMeLiveEvent = new SingleLiveEvent<>();
    private VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles();

    @Override
    public SingleLiveEvent<RequestResponseResource<Profile>> getProfileMeLiveEvent() {
        return profileMeLiveEvent;
    }

    @Override
    public void getUserProfile() {
        // Loading is set before the request starts, so observers see it before any result.
        profileMeLiveEvent.setValue(RequestResponseResource.Companion.loading(null));

        volleyFeedHandles.getMe(new NetworkListener<Profile>() {
            @Override
            public void onError(String errorMsg, int status) {
                // No profile is passed on error; the status is the one the listener reports.
                profileMeLiveEvent.setValue(RequestResponseResource.Companion.error(errorMsg, null, status));
            }

            @Override
            public void acceptResponse(Profile response) {
                // The status is always 200 here, not read from the response.
                profileMeLiveEvent.setValue(RequestResponseResource.Companion.success(response, 200));
            }
        });
    }
}
