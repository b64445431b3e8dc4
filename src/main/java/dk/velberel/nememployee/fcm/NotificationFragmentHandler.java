/*
 * Maps a cloud message type to the fragment to open for it. Eight types (both sleep registrations,
 * Diary, News, Bulletin, Activity, Invitation and PhotosUploaded) each get a new FeedFragment, and
 * every other type gets null.
 */
package dk.velberel.nememployee.fcm;

import androidx.fragment.app.Fragment;

import dk.velberel.nememployee.fragments.FeedFragment;
import dk.velberel.nememployee.models.cloudmessaging.CloudMessageType;

public class NotificationFragmentHandler {



    public Fragment getFragmentFromType(CloudMessageType type) {
        // Switching on a null type throws NullPointerException before any case is checked.
        switch (type) {
            case SleepRegistrationSleeping:
                return FeedFragment.newInstance();
            case SleepRegistrationAwake:
                return FeedFragment.newInstance();
            case Diary:
                return FeedFragment.newInstance();
            case News:
                return FeedFragment.newInstance();
            case Bulletin:
                return FeedFragment.newInstance();
            case Activity:
                return FeedFragment.newInstance();
            case Invitation:
                return FeedFragment.newInstance();
            case PhotosUploaded:
                return FeedFragment.newInstance();
            default:
                return null;
        }
    }
}
