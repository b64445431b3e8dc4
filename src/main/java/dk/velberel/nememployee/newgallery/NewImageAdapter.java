/*
 * Shows MediaItem thumbnails and keeps a selection-mode flag. Which items are chosen is kept on
 * each MediaItem through isSelected, so getSelectedItems filters the adapter's current items by
 * that. The chosen marker is drawn only while selection mode is on.
 */
package dk.velberel.nememployee.newgallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.image.VideoPictureImageView;
import dk.velberel.nememployee.feed.model.MediaItem;

import java.util.ArrayList;

/**
 * A child's pictures and videos as thumbnails; in selection mode each shows whether it is chosen.
 */
public class NewImageAdapter extends ArrayAdapter<MediaItem> {

    private boolean selectionMode;

    public NewImageAdapter(Context context) {
        super(context, 0);
    }

    /**
     * Only changes how cells draw next time; it redraws nothing by itself.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Builds a new list in adapter order, so changing the list leaves the adapter as it is.
     */
    public ArrayList<MediaItem> getAllItems() {
        ArrayList<MediaItem> items = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            items.add(getItem(i));
        }
        return items;
    }

    public ArrayList<MediaItem> getSelectedItems() {
        ArrayList<MediaItem> selected = new ArrayList<>();
        // isSelected is read whatever selectionMode is, so items still marked after selection mode
        // ends are returned too.
        for (MediaItem item : getAllItems()) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.gallery_image_item, parent, false);
        }
        MediaItem item = getItem(position);
        VideoPictureImageView picture = view.findViewById(R.id.gallery_image_item_picture);
        // Each bind inits the picture again, since a recycled cell may still show another item.
        picture.init(item, MediaItem.Size.THUMBNAIL);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // For example, a selected item while selectionMode is false gets the marker set to GONE,
        // so it takes no space.
        view.findViewById(R.id.gallery_image_item_selected)
                .setVisibility(selectionMode && item.isSelected() ? View.VISIBLE : View.GONE);
        return view;
    }
}
