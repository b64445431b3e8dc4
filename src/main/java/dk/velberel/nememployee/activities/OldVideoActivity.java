/*
 * Plays a video media item full screen in a VideoView with playback controls and keeps the system
 * bars hidden. Titles ending in "mov", and any playback error, lead to a dialog that offers to
 * download the file instead. FileAttachmentDownloadManager then fetches and launches the file. A
 * granted permission result also starts that download for the current item.
 */
package dk.velberel.nememployee.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.feed.model.MediaItem;
import dk.velberel.nememployee.utils.FileAttachmentDownloadManager;
import dk.velberel.nememployee.utils.ViewUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class OldVideoActivity extends BaseActivity {

    private FileAttachmentDownloadManager attachmentManager;
    private ProgressDialog mProgressDialog;
    private VideoView mVideoView;
    private MediaItem item;

    /**
     * setVideoURI with a header map is looked up and invoked by reflection, so the stream request
     * carries the standard headers from ViewUtils. The reflection exceptions are passed to the
     * caller.
     */
    private void playFile(MediaItem item) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        item.getImageUrl();
        // Set the video URI together with the standard request headers
        Method method = mVideoView.getClass().getMethod("setVideoURI", Uri.class, Map.class);
        method.invoke(mVideoView, Uri.parse(item.getImageUrl()), ViewUtils.getStandartHeaders());
        mVideoView.start();
    }

    private void showErrorDownloadDialog (final MediaItem item) {
        // One listener serves both buttons. Only the positive button starts the download; the
        // negative button just closes the dialog.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    startDownload(item);
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.old_video_activity_alert_dialog_cant_play_message))
                .setPositiveButton(getString(R.string.old_video_activity_alert_dialog_cant_play_confirm), listener)
                .setNegativeButton(getString(R.string.old_video_activity_alert_dialog_cant_play_deny), listener)
                .show();
    }

    private void startDownload(final MediaItem item){
        // The same URL used for streaming is used as the download source.
        String url = item.getImageUrl();
        attachmentManager.downloadFileAndLaunch(item, url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.attachmentManager = new FileAttachmentDownloadManager(this);
        setContentView(R.layout.activity_video_old);
        item = (MediaItem) this.getIntent().getSerializableExtra("item");

        ViewUtils.hideBars(this);

        mVideoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(mVideoView);
        mediaController.setMediaPlayer(mVideoView);

        // Hiding the bars each time the controller detaches from its window restores full screen
        // once the controls go away.
        mediaController.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                ViewUtils.hideBars(OldVideoActivity.this);
            }
        });
        mVideoView.setMediaController(mediaController);
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The video doesn't seem to run - offer a download instead
                showErrorDownloadDialog(item);
                // Returning true marks the error as handled, so VideoView shows no default error
                // dialog of its own; the download dialog takes its place.
                return true;
            }
        });

        // The check uses the lowercased title, not the URL. For example, "Clip.MOV" becomes
        // "clip.mov" and goes straight to the dialog.
        if (!item.Title.toLowerCase().endsWith("mov")) {
            try {
                // Reflection failures are only printed, which leaves an empty view with no dialog,
                // because no video source was set to trigger the error listener.
                playFile(item);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            // MOV files are not played here - show dialog and download
            showErrorDownloadDialog(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and any request code is accepted. A grant
        // retries the download for the item read in onCreate.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startDownload(item);
        }
    }

}
