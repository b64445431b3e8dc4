/*
 * Binds AlbumItem entries to gallery cells. Each cell shows a network picture loaded through the
 * shared Volley image loader, the name's first letter as initials, and the full name.
 */
package dk.velberel.nememployee.newgallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.api.image.RoundedNetworkImageView;

/**
 * The gallery's albums, one cell per child with its picture and name.
 */
public class AlbumAdapter extends ArrayAdapter<AlbumItem> {

    public AlbumAdapter(Context context) {
        // Resource 0 is passed because getView inflates its own layout.
        super(context, 0);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled cell is rebound as it is, and only a missing one is inflated.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.gallery_album_item, parent, false);
        }
        AlbumItem item = getItem(position);
        RoundedNetworkImageView picture = view.findViewById(R.id.gallery_album_item_picture);
        // An empty name gives empty initials, since substring(0, 1) would throw on it. "Anna"
        // gives "A".
        picture.setInitials(item.name.isEmpty() ? "" : item.name.substring(0, 1));
        picture.setImageUrl(item.imageUrl, VolleySingleton.getInstance().getImageLoader());
        ((TextView) view.findViewById(R.id.gallery_album_item_name)).setText(item.name);
        return view;
    }
}
