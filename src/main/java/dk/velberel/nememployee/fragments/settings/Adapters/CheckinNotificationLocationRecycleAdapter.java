/*
 * RecyclerView adapter that shows each region's name in the platform's one-line row,
 * android.R.layout.simple_list_item_1, and asks the hosting activity for fine location permission
 * on tap. The list is kept by reference, so the row count and order follow it, and the adapter has
 * no method to swap it.
 */
package dk.velberel.nememployee.fragments.settings.Adapters;

import android.Manifest;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.nememployee.fragments.settings.Models.RegionMetaModel;
import dk.velberel.nememployee.utils.ViewUtils;

import java.util.List;

/**
 * Rows of the check-in regions, by name. Tapping one asks for the location permission that
 * region reminders need; SettingsActivity handles the answer.
 */
public class CheckinNotificationLocationRecycleAdapter extends RecyclerView.Adapter<CheckinNotificationLocationRecycleAdapter.ChildCheckInLocationItem> {

    private final List<RegionMetaModel> regions;

    public CheckinNotificationLocationRecycleAdapter(List<RegionMetaModel> regions) {
        this.regions = regions;
    }

    @NonNull
    @Override
    public ChildCheckInLocationItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params without adding it, since the RecyclerView adds rows itself.
        return new ChildCheckInLocationItem(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChildCheckInLocationItem holder, int position) {
        RegionMetaModel region = regions.get(position);
        holder.name.setText(region.name);
        // The listener is set again on each bind, so a recycled row's tap refers to the region it
        // now shows.
        holder.itemView.setOnClickListener(v -> ChildCheckInLocationItem.onRegionClick(holder, region, v));
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    public static class ChildCheckInLocationItem extends RecyclerView.ViewHolder {
        final TextView name;

        ChildCheckInLocationItem(View view) {
            super(view);
            name = view.findViewById(android.R.id.text1);
        }

        public static void onRegionClick(ChildCheckInLocationItem item, RegionMetaModel region, View v) {
            // Precondition: the row's context must be an Activity, which holds when the
            // RecyclerView was created with one; otherwise the cast throws ClassCastException.
            ViewUtils.askForPermission((Activity) v.getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }
}
