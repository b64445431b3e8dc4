/*
 * Receives each refreshed Firebase messaging token and stores it under the preference key
 * "firebaseToken". When Profile holds a non-zero id, it also posts the token to the server
 * together with that id.
 */
package dk.velberel.nememployee.fcm;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;

import dk.velberel.nememployee.api.NetworkListener;
import dk.velberel.nememployee.api.VolleyFeedHandles;
import dk.velberel.nememployee.models.profile.Profile;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("firebaseToken", token);
        // commit writes synchronously, so the token is already saved when the post below starts.
        edit.commit();

        // A signed-in user's server gets the new token now; otherwise sign-in posts it.
        int userId = Profile.getInstance().id;
        if (userId != 0) {
            // Both listener callbacks are empty, so a failed post is neither retried nor reported
            // here.
            new VolleyFeedHandles(this).postNotificationToken(token, userId, new NetworkListener<String>() {
                @Override
                public void acceptResponse(String data) {
                }

                @Override
                public void onError(String message, int statusCode) {
                }
            });
        }
    }
}
