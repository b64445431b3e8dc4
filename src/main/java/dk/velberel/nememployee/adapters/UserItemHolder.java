/*
 * Looks up the row's name text and round picture once, when the holder is made, so binding a
 * reused row only sets their contents and does not search the view tree again.
 */
package dk.velberel.nememployee.adapters;

import android.view.View;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.image.RoundedNetworkImageView;

/**
 * Holds a user_selection_item row: the name and the round picture.
 */
public class UserItemHolder extends GenericViewHolder {

    public final TextView displayName;
    public final RoundedNetworkImageView profilePicture;

    public UserItemHolder(View mainView) {
        super(mainView);
        displayName = mainView.findViewById(R.id.textview_user_selection_display_name);
        profilePicture = mainView.findViewById(R.id.imageview_user_selection_profile_picture);
    }
}
