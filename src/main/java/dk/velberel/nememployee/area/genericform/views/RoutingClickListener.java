/*
 * Routes a click to one of six static handlers in form views, a site list and settings adapters,
 * chosen by an integer kind. The target and payload are stored untyped and cast on each click to
 * the types the chosen kind expects. Kinds 0 to 2 pass the target view and an
 * OnGetContainerModelListener to dispatchClick; kind 3 and any value not matched go to the user
 * and site item handlers. One listener class can thus serve many views, with the kind fixing how
 * its two objects are read.
 */
package dk.velberel.nememployee.area.genericform.views;

import android.view.View;

import dk.velberel.nememployee.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.nememployee.fragments.SiteListFragment;
import dk.velberel.nememployee.fragments.SiteListItemClick;
import dk.velberel.nememployee.fragments.settings.Adapters.CheckinNotificationLocationRecycleAdapter;
import dk.velberel.nememployee.fragments.settings.Adapters.UserSelectionRecycleAdapter;
import dk.velberel.nememployee.fragments.settings.Models.RegionMetaModel;
import dk.velberel.nememployee.models.UserObjectModel;

public final class RoutingClickListener implements View.OnClickListener {
    public final int kind;
    public final Object payload;
    public final Object target;

    /**
     * The kind must agree with the types of target and payload; a mismatch only shows up as a
     * ClassCastException when the view is clicked.
     */
    public RoutingClickListener(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                CustomGenericFormImageTitleView.dispatchClick((CustomGenericFormImageTitleView) this.target, (OnGetContainerModelListener) this.payload, v);
                return;
            case 1:
                CustomGenericFormNetworkImageTitleView.dispatchClick((CustomGenericFormNetworkImageTitleView) this.target, (OnGetContainerModelListener) this.payload, v);
                return;
            case 2:
                CustomSimpleTextButtonView.dispatchClick((CustomSimpleTextButtonView) this.target, (OnGetContainerModelListener) this.payload, v);
                return;
            case 3:
                SiteListItemClick.onItemClick((SiteListFragment) this.target, (UserObjectModel) this.payload, v);
                return;
            case 4:
                CheckinNotificationLocationRecycleAdapter.ChildCheckInLocationItem.onRegionClick((CheckinNotificationLocationRecycleAdapter.ChildCheckInLocationItem) this.target, (RegionMetaModel) this.payload, v);
                return;
            // Every kind other than 0 to 4, negative values included, is treated as a user
            // selection row, with the target cast to the adapter and the payload to a
            // UserObjectModel.
            default:
                UserSelectionRecycleAdapter.UserItemHolder.onItemClicked((UserSelectionRecycleAdapter) this.target, (UserObjectModel) this.payload, v);
                return;
        }
    }
}
