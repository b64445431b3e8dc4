package dk.velberel.nememployee.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import dk.velberel.nememployee.activities.login.LauncherActivity;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.models.bundlekeys.AppUserKeyVariables;
import dk.velberel.nememployee.models.profile.Profile;

public class ViewUtils {

    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Asks the user for permission unless it is already granted.
     */
    public static void askForPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * The number of pixels that dp density-independent pixels take on this screen.
     */
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Ends the session: forgets the saved session, the token and the profile, and returns to the
     * launcher, which opens sign-in, as the only activity of a new task.
     */
    public static void logUserOut(Activity activity) {
        PrefUtils.saveToPrefs(activity, AppUserKeyVariables.LAST_KNOWN_TOKEN, null);
        PrefUtils.saveToPrefs(activity, AppUserKeyVariables.LAST_KNOWN_EMPLOYEE_INSTITUTION_ID, null);

        VolleySingleton.getInstance().setToken(null);
        VolleySingleton.getInstance().setEmployeeInstitutionId(0);
        Profile.setSelf(null);

        Intent intent = new Intent(activity, LauncherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
