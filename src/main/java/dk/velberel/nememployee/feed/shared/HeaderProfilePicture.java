/*
 * Round avatar block for feed headers, with a main picture, a second picture and a "+N" overlay.
 * initPictures fills it from the children the profile returns for the item's recipient ids,
 * showing up to two of them and counting the rest in the overlay. showSingleImage instead builds a
 * media URL from an image id, and presentMedia hands the main picture to a media object. Images
 * load through the shared Volley image loader, and views are found in onFinishInflate, so these
 * calls must come after inflation.
 */
package dk.velberel.nememployee.feed.shared;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.UrlHandler;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.api.image.CacheImageSize;
import dk.velberel.nememployee.api.image.NemBornMediaType;
import dk.velberel.nememployee.api.image.RoundedNetworkImageView;
import dk.velberel.nememployee.feed.model.FeedItem;
import dk.velberel.nememployee.models.profile.Child;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.reuseable.models.GenericMedia;
import dk.velberel.nememployee.utils.NBToolbox.StringUtil;

import java.util.HashMap;
import java.util.List;

public class HeaderProfilePicture extends RelativeLayout {
    private RoundedNetworkImageView one;
    private RoundedNetworkImageView two;
    private TextView overlay;

    public HeaderProfilePicture(Context context, AttributeSet attrs) {
        super(context, attrs);

        View.inflate(context, R.layout.feed_shared_profile_picture, this);
    }

    public HeaderProfilePicture(Context context) {
        super(context);

        View.inflate(context, R.layout.feed_shared_profile_picture, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.one = findViewById(R.id.feed_profile_picture_one);
        this.two = findViewById(R.id.feed_profile_picture_two);
        this.overlay = findViewById(R.id.feed_profile_picture_overlay);
    }

    public void showSingleImage(int imageId, String nameText) {
        // Initials are set only for a non-empty name, so a blank name keeps whatever initials the
        // view already had.
        if(nameText != null && nameText.length() > 0) {
            this.one.setInitials(StringUtil.getInitials(nameText));
        }

        // An id of 0 skips the network fetch and leaves the current image.
        if(imageId != 0) {
            fetchImage(imageId);
        }

        this.two.setVisibility(View.GONE);
        this.overlay.setVisibility(View.GONE);
    }

    private void fetchImage(int imageId) {
        // The URL is built from the object id, the NemData media type and the small cache
        // resolution, then parsed and turned back into a Uri string before loading.
        HashMap<UrlHandler.FormatTypes, String> formatArguments = new HashMap<>();

        formatArguments.put(UrlHandler.FormatTypes.ObjectId, "" + imageId);
        formatArguments.put(UrlHandler.FormatTypes.NemBornMediaType, NemBornMediaType.NemData.name());
        formatArguments.put(UrlHandler.FormatTypes.MaxResolution, CacheImageSize.SMALL.getValue());

        String url = UrlHandler.RequestPath.MEDIA_IMAGE_URL_MAX_REZ.getFormattedUrl(formatArguments);

        Uri uri = Uri.parse(url);
        this.one.setImageUrl(uri.toString(), VolleySingleton.getInstance().getImageLoader());
    }

    public void init(FeedItem feedItem)
    {
        initPictures(feedItem);
    }

    private void initPictures(FeedItem feedItem)
    {
        List<Child> children = Profile.getInstance().getChildListById(feedItem.recipientUserIds);

        // With no matching children the first picture is cleared and the rest hidden, so nothing
        // from an earlier bind stays.
        if(children.size() > 0)
        {
            // The first matching child always fills the main picture.
            this.one.setInitials(children.get(0).getInitials());
            this.one.setImageUrl(children.get(0).profileImageUrl, VolleySingleton.getInstance().getImageLoader());

            if(children.size() == 1)
            {
                this.two.setVisibility(GONE);
                this.overlay.setVisibility(GONE);
            }
            else if(children.size() == 2)
            {
                this.two.setInitials(children.get(1).getInitials());
                this.two.setImageUrl(children.get(1).profileImageUrl, VolleySingleton.getInstance().getImageLoader());
                this.two.setVisibility(VISIBLE);
                this.overlay.setVisibility(GONE);
            }
            else
            {
                this.two.setInitials(children.get(1).getInitials());
                this.two.setImageUrl(children.get(1).profileImageUrl, VolleySingleton.getInstance().getImageLoader());
                this.two.setVisibility(VISIBLE);
                this.overlay.setVisibility(VISIBLE);
                // With three or more children the first two are shown and the overlay counts the
                // rest, so 5 children give "+3".
                this.overlay.setText("+" + (children.size() - 2));
            }
        }
        else
        {
            this.one.setInitials("");
            this.one.setImageUrl(null, VolleySingleton.getInstance().getImageLoader());
            this.two.setVisibility(GONE);
            this.overlay.setVisibility(GONE);
        }
    }

    public void presentMedia(GenericMedia media) {
        // The media object draws into the main picture itself, while the second picture and the
        // overlay are hidden.
        if (media != null) {
            this.two.setVisibility(View.GONE);
            this.overlay.setVisibility(View.GONE);
            media.presentMedia(this.one);
        } else {
            // Without media the main picture is made visible with its white flag set.
            this.one.setVisibility(View.VISIBLE);
            this.one.showWhite = true;
            this.two.setVisibility(View.GONE);
            this.overlay.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses one child for a single image view: the profile child matching preferedUserId when
     * that id is non-zero, otherwise the first recipient child. Initials are always set from that
     * child, and the image URL only when the child has one, so a missing URL keeps the previous
     * image.
     */
    private void setPicture(FeedItem feedItem, RoundedNetworkImageView imageView)
    {
        List<Child> children = Profile.getInstance().getChildListById(feedItem.recipientUserIds);
        Child preferredChild = null;

        if (feedItem.preferedUserId != 0) {
            preferredChild = Profile.getInstance().getChildById(feedItem.preferedUserId);
        } else {
            preferredChild = children.get(0);
        }

        if(children.size() > 0)
        {
            imageView.setInitials(preferredChild.getInitials());

            if (preferredChild.profileImageUrl != null) {
                imageView.setImageUrl(preferredChild.profileImageUrl, VolleySingleton.getInstance().getImageLoader());
            }
        } else {
            imageView.setInitials(preferredChild.getInitials());

            if (preferredChild.profileImageUrl != null) {
                imageView.setImageUrl(preferredChild.profileImageUrl, VolleySingleton.getInstance().getImageLoader());
            }
        }
    }
}
