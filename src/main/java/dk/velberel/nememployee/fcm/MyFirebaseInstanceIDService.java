package dk.velberel.nememployee.fcm;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {
    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The new token is saved under "firebaseToken". commit() writes synchronously, so the
        // value is on disk before this method returns.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("firebaseToken", s);
        edit.commit();
    }
}
