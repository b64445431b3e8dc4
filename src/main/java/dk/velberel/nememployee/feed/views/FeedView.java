/*
 * Base view holder for feed rows; each subclass fills its row from one feed item in init.
 */
package dk.velberel.nememployee.feed.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.nememployee.feed.model.FeedItem;

public abstract class FeedView extends RecyclerView.ViewHolder {
    public FeedView(View itemView) {
        super(itemView);
    }

    public abstract void init(FeedItem item);
}
