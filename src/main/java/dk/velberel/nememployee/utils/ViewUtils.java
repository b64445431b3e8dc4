package dk.velberel.nememployee.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import dk.velberel.nememployee.R;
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

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the storage permission that downloads write with.
     */
    public static void requirePermission(Context context) {
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    public static void requirePermission(Fragment fragment) {
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Full screen: hides the status and navigation bars until the user swipes them in.
     */
    public static void hideBars(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * One dot per page in the holder, the current page's dot marked; none unless shown and there
     * is more than one page.
     */
    public static void changeDot(int dotCount, LinearLayout dots, int position, boolean showDots) {
        dots.removeAllViews();
        if (!showDots || dotCount < 2) {
            return;
        }
        int size = Converter.dpToPx(dots.getContext(), 8);
        for (int i = 0; i < dotCount; i++) {
            View dot = new View(dots.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dot.setLayoutParams(params);
            dot.setBackgroundResource(i == position ? R.drawable.gallery_dot_selected : R.drawable.gallery_dot);
            dots.addView(dot);
        }
    }
}
