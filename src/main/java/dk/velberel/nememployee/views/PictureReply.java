package dk.velberel.nememployee.views;

import android.content.Context;

import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.api.image.RoundedNetworkImageView;

/**
 * The round picture of someone who replied, with their initials until it has loaded.
 */
public class PictureReply extends RoundedNetworkImageView {

    public PictureReply(Context context) {
        super(context);
    }

    public void init(String imageUrl, String initials) {
        setInitials(initials);
        setImageUrl(imageUrl, VolleySingleton.getInstance().getImageLoader());
    }
}
