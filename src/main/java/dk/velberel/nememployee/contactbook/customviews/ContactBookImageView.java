/*
 * Shows an attachment picture in a fixed square, loaded by URL through the shared Volley image
 * loader.
 */
package dk.velberel.nememployee.contactbook.customviews;

import android.content.Context;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;

import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.contactbook.models.ContactBookMessageAttachment;

/**
 * A picture sent with a contact book message, loaded from its address.
 */
public class ContactBookImageView extends NetworkImageView {

    public ContactBookImageView(Context context) {
        super(context);
        // 120 dp in pixels: at a density of 2.0 the square is 240 by 240 pixels.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        setLayoutParams(new LinearLayout.LayoutParams(size, size));
    }

    public void init(ContactBookMessageAttachment attachment, boolean isMine) {
        setContentDescription(attachment.getFileName());
        // The file name doubles as the accessibility description; NetworkImageView fetches the
        // picture by URL through the singleton's loader.
        setImageUrl(attachment.getUrl(), VolleySingleton.getInstance().getImageLoader());
    }
}
