/*
 * Plays a feed media item full screen with the platform VideoView and sends an "Assemble-Metadata"
 * header built from the token, employee institution id and application context. onCreate removes
 * the title, sets the window full screen and cancels pending Volley requests. It sets up the
 * player only when the intent carries an item and the profile id is not 0. Playback starts once
 * the video is prepared. On a playback error the activity opens OldVideoActivity with the same
 * item and closes itself. Playback stops on pause.
 */
package dk.velberel.nememployee.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.ApplicationContext;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.api.requests.AppMetaManager;
import dk.velberel.nememployee.feed.model.MediaItem;
import dk.velberel.nememployee.models.profile.Profile;

import java.lang.reflect.Field;
import java.util.HashMap;

public class VideoActivity extends BaseActivity{

    private VideoView nativeVideoView;
    private MediaController mediaController;
    private ProgressDialog mProgressDialog;
    private MediaItem item;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        VolleySingleton.getInstance().cancelPendingRequests();
        setContentView(R.layout.activity_video);
        // When either check fails, nativeVideoView stays null and the screen shows no video.
        if((item = (MediaItem)getIntent().getSerializableExtra("item")) != null && Profile.getInstance().id != 0){
            setupNativeVideoView();
        }

    }

    private void setupNativeVideoView(){
        nativeVideoView = findViewById(R.id.native_video_view);
        RelativeLayout mediaPlayerFullScreenView = findViewById(R.id.media_player_full_screen);
        nativeVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                nativeVideoView.start();
            }
        });
        nativeVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Intent intent = new Intent(VideoActivity.this, OldVideoActivity.class);
                intent.putExtra("item", item);
                startActivity(intent);
                finish();
                // Returning false tells VideoView the error was not handled, so its own error
                // handling also runs.
                return false;
            }
        });
        // Metadata header sent along with the video request
        HashMap<String, String> mHeaders;
        mHeaders = new HashMap<String, String>();


        mHeaders.put("Assemble-Metadata", new AppMetaManager(VolleySingleton.getInstance().getToken(),
                VolleySingleton.getInstance().getEmployeeInstitutionId(), ApplicationContext.getInstance()
        ).getAppMetaDataModelAsJsonString());
        mediaController = new MediaController(this);

        // Anchors the playback controls to the full screen layout.
        mediaController.setAnchorView(mediaPlayerFullScreenView);
        nativeVideoView.setMediaController(mediaController);
        nativeVideoView.setVideoURI(Uri.parse(item.getImageUrl()));
        nativeVideoView.requestFocus();
        /*
        * Instead of passing the mHeaders in setVideoURI(), use Reflection
        * */
        Field f = null;
        try {
            // Writes the header map into VideoView's private mHeaders field; if the field is
            // missing or cannot be set, the exception is printed and playback goes on without the
            // header.
            f = VideoView.class.getDeclaredField("mHeaders");
            f.setAccessible(true);
            f.set(nativeVideoView, mHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onPause(){
        super.onPause();
        // Null when onCreate skipped the player setup.
        if(nativeVideoView != null){
            nativeVideoView.stopPlayback();
        }

    }

}
