/*
 * Shows up to four media thumbnails for a feed row: the first item fills the main view and items
 * two to four sit as weighted tiles in a side container. initCollage stores the bound list so that
 * onClick can later open either the whole list in the mini gallery or, for video and audio, only
 * the tapped item in the video player, found again through findIndex. Child views are looked up in
 * onFinishInflate, so initCollage must run after inflation.
 */
package dk.velberel.nememployee.feed.shared;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.activities.MiniGalleryActivity;
import dk.velberel.nememployee.activities.VideoActivity;
import dk.velberel.nememployee.api.image.VideoPictureImageView;
import dk.velberel.nememployee.feed.model.MediaItem;

import java.io.Serializable;
import java.util.List;

public class CollageView extends LinearLayout implements View.OnClickListener
{
    private VideoPictureImageView main;
    private LinearLayout container;
    private List<MediaItem> items;

    /**
     * Maps a tapped view's URL back to its position in items, comparing with the thumbnail URL for
     * images and the full image URL for other types. A null url matches an item whose compared URL
     * is also null. When nothing matches it falls back to index 0, so the first item is opened.
     */
    private int findIndex(String url)
    {
        for(int i = 0; i < items.size(); i++)
        {
            MediaItem item = items.get(i);

            String urlToTest = item.type == MediaItem.MediaType.Image ? item.thumbnailUrl : item.imageUrl;

            if(url == null && url == urlToTest)
                return i;
            else if(url != null && url.equals(urlToTest))
                return i;
        }

        return 0;
    }

    public CollageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        View.inflate(context, R.layout.feed_row_collage, this);
    }

    public CollageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        View.inflate(context, R.layout.feed_row_collage, this);
    }

    public CollageView(Context context)
    {
        super(context);

        View.inflate(context, R.layout.feed_row_collage, this);
    }

    public void initCollage(List<MediaItem> itemsToShow)
    {
        this.items = itemsToShow;
        // Clears tiles from an earlier bind so that a reused view does not stack old thumbnails.
        this.container.removeAllViews();

        if(itemsToShow == null || itemsToShow.size() == 0)
        {
            this.setVisibility(View.GONE);
        }
        else if(itemsToShow.size() == 1)
        {
            MediaItem item = itemsToShow.get(0);

            this.setVisibility(View.VISIBLE);
            // A single item uses only the main view and hides the tile container.
            this.container.setVisibility(View.GONE);
            this.main.setVisibility(View.VISIBLE);
            this.main.init(item, MediaItem.Size.THUMBNAIL);
            this.main.setOnClickListener(this);
        }
        else
        {
            this.setVisibility(View.VISIBLE);
            this.main.setVisibility(View.VISIBLE);
            this.container.setVisibility(View.VISIBLE);

            // Example: with 6 items itemCount is 4, so items 1 to 3 become tiles weighted 1/3
            // each; with 2 items a single tile gets the full weight.
            int itemCount = itemsToShow.size() <= 4 ? itemsToShow.size() : 4; // Present at most 4 images/videos
            for(int i = 1; i < itemCount; i++)
            {
                VideoPictureImageView tile = new VideoPictureImageView(this.getContext());
                tile.init(itemsToShow.get(i), MediaItem.Size.THUMBNAIL);
                LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f / (itemCount - 1));
                tileParams.setMargins(2, 0, 2, 0);
                tile.setLayoutParams(tileParams);
                tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
                tile.setOnClickListener(this);
                this.container.addView(tile);
            }

            // The tile weights add up to 1, matching this weight sum.
            this.container.setWeightSum(1f);

            this.main.init(itemsToShow.get(0), MediaItem.Size.THUMBNAIL);
            this.main.setOnClickListener(this);
        }
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();

        this.main = findViewById(R.id.feed_collage_main);
        this.container = findViewById(R.id.feed_collage_container);
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(this.getContext(), MiniGalleryActivity.class);

        if(view instanceof VideoPictureImageView)
        {
            VideoPictureImageView imageView = (VideoPictureImageView) view;

            // Video, photo-with-sound and audio open the video activity with only the matching
            // item, while images open the gallery with the full list.
            if(imageView.getMediaType() == MediaItem.MediaType.Video || imageView.getMediaType() == MediaItem.MediaType.PhotoSound || imageView.getMediaType() == MediaItem.MediaType.Audio)
            {
                intent = new Intent(this.getContext(), VideoActivity.class);
                int i = findIndex(imageView.getImageURL());
                intent.putExtra("item", items.get(i));
            }
            else
                intent.putExtra("items", (Serializable) this.items);
        }
        else
        {
            // Clicks on any other view also open the gallery with the whole list, which is put as
            // a Serializable extra and so must be serializable at runtime.
            intent.putExtra("items", (Serializable) this.items);
        }

        this.getContext().startActivity(intent);
    }
}
