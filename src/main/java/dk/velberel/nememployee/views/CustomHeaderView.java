/*
 * A bold heading row for a RecyclerView, with its text taken from the header model handed to
 * setContainerModel.
 */
package dk.velberel.nememployee.views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.nememployee.area.genericform.models.CustomHeaderModel;

/**
 * The heading row of a grouped list.
 */
public class CustomHeaderView extends TextView {

    private CustomHeaderModel containerModel;

    public CustomHeaderView(Context context) {
        super(context);
        // 12dp in pixels, e.g. 36 at density 3; the bottom gets half of that, so the heading sits
        // close to the rows under it.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding / 2);
        setTypeface(Typeface.DEFAULT_BOLD);
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    }

    public CustomHeaderModel getContainerModel() {
        return containerModel;
    }

    /**
     * The model is kept so callers can read it back; only its title is shown.
     */
    public void setContainerModel(CustomHeaderModel containerModel) {
        this.containerModel = containerModel;
        setText(containerModel.getTitle());
    }
}
