/*
 * A RecyclerView row built in code from an icon and a title, both filled from the model passed to
 * setContainerModel, which getContainerModel hands back.
 */
package dk.velberel.nememployee.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.nememployee.area.genericform.views.models.CustomGenericIconValueModel;

/**
 * A list row: the model's icon and title.
 */
public class CustomIconValueView extends LinearLayout {

    private CustomGenericIconValueModel containerModel;
    private final ImageView icon;
    private final TextView title;

    public CustomIconValueView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // One 12dp padding value sizes the whole row: the outer padding, the gap before the title
        // and, doubled, the icon's square.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        icon = new ImageView(context);
        title = new TextView(context);
        title.setPadding(padding, 0, 0, 0);
        // At density 2 the padding is 24 px, so the icon box is 48 by 48 px.
        addView(icon, new LayoutParams(padding * 2, padding * 2));
        addView(title);
    }

    public CustomGenericIconValueModel getContainerModel() {
        return containerModel;
    }

    /**
     * Recycled rows show the right content only because each bind replaces both the icon and the
     * title.
     */
    public void setContainerModel(CustomGenericIconValueModel containerModel) {
        this.containerModel = containerModel;
        icon.setImageBitmap(containerModel.getBitmap());
        title.setText(containerModel.getTitle());
    }
}
