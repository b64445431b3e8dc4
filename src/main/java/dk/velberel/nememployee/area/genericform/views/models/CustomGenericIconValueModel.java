package dk.velberel.nememployee.area.genericform.views.models;

import android.graphics.Bitmap;
import android.net.Uri;

import dk.velberel.nememployee.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * A title with an image: a bitmap (list rows), or the image at imageUri, a file on the device or
 * an http address on the server.
 */
public class CustomGenericIconValueModel extends BaseViewContainerModel<Object> {

    private final String title;
    private Bitmap bitmap;
    private Uri imageUri;
    private OnGetContainerModelListener listener;

    public CustomGenericIconValueModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    /** True when the image is on the server rather than on the device. */
    public boolean isNetworkImage() {
        return imageUri != null && imageUri.getScheme() != null && imageUri.getScheme().startsWith("http");
    }

    public OnGetContainerModelListener getListener() {
        return listener;
    }

    public void setListener(OnGetContainerModelListener listener) {
        this.listener = listener;
    }
}
