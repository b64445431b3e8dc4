package dk.velberel.nememployee.fragments;

import android.view.View;

import dk.velberel.nememployee.models.UserObjectModel;

/**
 * The site list's row tap, as RoutingClickListener (kind 3) calls it.
 */
public final class SiteListItemClick {

    private SiteListItemClick() {
    }

    public static void onItemClick(SiteListFragment fragment, UserObjectModel item, View view) {
        fragment.onUserItemClick(item);
    }
}
