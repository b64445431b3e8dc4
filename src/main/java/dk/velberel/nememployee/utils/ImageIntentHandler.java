package dk.velberel.nememployee.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Asks for a picture: one or more from the gallery, or a new photo from the camera into a file
 * this handler keeps until cleanPhotoImageFile.
 */
public class ImageIntentHandler {

    private final Context context;
    private final int profileId;
    private File photoFile;
    private Uri cameraPhotoUri;

    public ImageIntentHandler(Context context, int profileId) {
        this.context = context;
        this.profileId = profileId;
    }

    /** A chooser of the gallery and, when takePicture is set, the camera. */
    public Intent openPhotoRequest(String title, boolean takePicture) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        Intent chooser = Intent.createChooser(gallery, title);
        if (takePicture) {
            photoFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo_" + profileId + "_" + System.currentTimeMillis() + ".jpg");
            cameraPhotoUri = FileProvider.getUriForFile(context, "dk.velberel.nememployee.pme.provider", photoFile);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        return chooser;
    }

    public Uri getCameraPhotoUri() {
        return cameraPhotoUri;
    }

    public void cleanPhotoImageFile() {
        if (photoFile != null) {
            photoFile.delete();
            photoFile = null;
        }
    }
}
