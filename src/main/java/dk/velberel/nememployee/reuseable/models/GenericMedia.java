package dk.velberel.nememployee.reuseable.models;

import com.android.volley.toolbox.NetworkImageView;

import dk.velberel.nememployee.api.VolleySingleton;

import java.io.Serializable;

/**
 * A picture the server describes for a row, by its address.
 */
public class GenericMedia implements Serializable {

    public String Url;

    public void presentMedia(NetworkImageView view) {
        view.setImageUrl(Url, VolleySingleton.getInstance().getImageLoader());
    }
}
