/*
 * Inflates a fixed layout and shows a media item in one of two ways: an image item becomes a
 * network picture, while audio, photo-sound and video items show a frame taken from the media URL
 * under a visible icon and background. Call init before setScaleType or setPlayIconVisibility,
 * because init looks up the child views. init first clears the picture, so a reused view never
 * shows the previous item's image. imageUrl and mediaType record what init chose.
 */
package dk.velberel.nememployee.api.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.feed.model.MediaItem;
import dk.velberel.nememployee.utils.ViewUtils;

public class VideoPictureImageView extends RelativeLayout {

    private ImageView icon;
    private ImageView play;
    private RelativeLayout background;
    private CustomNetworkImageView picture;
    private MediaItem.MediaType mediaType;
    private String imageUrl;

    public VideoPictureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.video_picture_image_view, this);
    }

    public VideoPictureImageView(Context context) {
        super(context);
        inflate(context, R.layout.video_picture_image_view, this);
    }

    /**
     * Appends "/thumb" unless the URL already contains it, ignoring case; ".../img/42" becomes
     * ".../img/42/thumb", and a null URL is returned as null.
     */
    private String getThumbNail(MediaItem mediaItem) {
        String url = mediaItem.getThumbnailUrl();
        if (url != null && !url.toLowerCase().contains("/thumb")) {
            url = url + "/thumb";
        }
        return url;
    }


    public String getImageURL() {
        return imageUrl;
    }

    public MediaItem.MediaType getMediaType() {
        return mediaType;
    }

    public void init(MediaItem mediaItem, MediaItem.Size size) {
        picture = findViewById(R.id.video_picture_image_view_picture);
        icon = findViewById(R.id.video_picture_image_view_icon);
        play = findViewById(R.id.video_picture_image_view_play);
        background = findViewById(R.id.video_picture_image_view_background);
        // Clears both the local bitmap and the network URL before a new item loads.
        picture.setLocalImageBitmap(null);
        picture.setImageUrl(null, VolleySingleton.getInstance().getImageLoader());
        play.setVisibility(GONE);
        mediaType = mediaItem.type;
        // A null type leaves the picture cleared and every child view as it was, apart from play,
        // which is hidden.
        if (mediaType != null) {
            switch (mediaType) {
                case Image:
                    icon.setVisibility(GONE);
                    background.setVisibility(GONE);
                    // Only Size.FULL loads the full image; every other size uses the thumbnail
                    // URL.
                    imageUrl = size == MediaItem.Size.FULL ? mediaItem.getImageUrl() : getThumbNail(mediaItem);
                    // A picture on the device (file:// URL) is decoded from disk through the local cache.
                    picture.setImageUrl(imageUrl, mediaItem.local
                            ? new ImageLoader(VolleySingleton.getInstance().getRequestQueue(), new LocalImageLoader())
                            : VolleySingleton.getInstance().getImageLoader());
                    break;

                case Audio:
                case PhotoSound:
                case Video:
                    icon.setVisibility(VISIBLE);
                    background.setVisibility(VISIBLE);
                    // For non-image items, the picture comes from a frame of the media itself, and
                    // getImageURL returns the full media URL.
                    ViewUtils.retriveVideoFrameFromVideo(mediaItem.getImageUrl(), picture);
                    imageUrl = mediaItem.getImageUrl();
                    break;

            }
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        picture.setScaleType(scaleType);
    }

    /**
     * The play and icon views always take opposite visibility.
     */
    public void setPlayIconVisibility(boolean visible) {
        play.setVisibility(visible ? View.VISIBLE : View.GONE);
        icon.setVisibility(visible ? View.GONE : View.VISIBLE);
    }



}
