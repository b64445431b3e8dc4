package dk.velberel.nememployee.fragments;

import android.view.View;

import dk.velberel.nememployee.models.UserObjectModel;

/**
 * The site list's row tap, as the leftover RoutingClickListener (kind 3) calls it.
 */
public final class SiteListFragment$initAdapter$mAdapter$1 {

    private SiteListFragment$initAdapter$mAdapter$1() {
    }

    public static void onItemClick(SiteListFragment fragment, UserObjectModel item, View view) {
        fragment.onUserItemClick(item);
    }
}
