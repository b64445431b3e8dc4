package dk.velberel.nememployee.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.activities.login.LauncherActivity;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.api.image.CustomNetworkImageView;
import dk.velberel.nememployee.models.bundlekeys.AppUserKeyVariables;
import dk.velberel.nememployee.models.profile.Profile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /**
     * Told which entry of a string list dialog was tapped.
     */
    public interface StringDialogResponds {
        void onItemSelected(int which);
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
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

    public static void showMessageOKCancel(Context context, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A dialog listing the texts; a tap closes it and reports the position.
     */
    public static void createAndShowStringDialog(Context context, String title, List<String> items, final StringDialogResponds responds) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        responds.onItemSelected(which);
                    }
                })
                .show();
    }

    /**
     * The feed header's background picture.
     */
    public static int getMetaAvatarBackgroundImage() {
        return R.drawable.feed_meta_background;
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

    /**
     * The headers media streams and downloads are fetched with.
     */
    public static Map<String, String> getStandartHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", VolleySingleton.userAgent);
        headers.put("X-SessionToken", VolleySingleton.getInstance().getToken());
        return headers;
    }

    /**
     * Shows a frame of the video in the view, read off the main thread; nothing when none can be
     * read.
     */
    public static void retriveVideoFrameFromVideo(final String videoUrl, final CustomNetworkImageView target) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoUrl, getStandartHeaders());
                    final Bitmap frame = retriever.getFrameAtTime();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            target.setLocalImageBitmap(frame);
                        }
                    });
                } catch (RuntimeException e) {
                    // No frame: the view keeps its video icon.
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }).start();
    }
}
