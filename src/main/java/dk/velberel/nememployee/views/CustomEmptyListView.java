/*
 * A centred empty-list message for a RelativeLayout parent, whose visibility follows the model's
 * isShowEmpty each time a model is set.
 */
package dk.velberel.nememployee.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.area.genericform.views.models.CustomEmptyListModel;

/**
 * The text a list shows when it has no rows, shown while the model says so.
 */
public class CustomEmptyListView extends TextView {

    private CustomEmptyListModel<Object> model;

    public CustomEmptyListView(Context context, CustomEmptyListModel<Object> model) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.generic_form_list_empty);
        // Full width lets the centred gravity put the text in the horizontal middle of the parent,
        // and CENTER_IN_PARENT centres it vertically.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        setModel(model);
    }

    public CustomEmptyListModel<Object> getModel() {
        return model;
    }

    public void setModel(CustomEmptyListModel<Object> model) {
        this.model = model;
        // GONE rather than INVISIBLE, so the hidden message takes no space; a null model throws
        // here.
        setVisibility(model.isShowEmpty() ? VISIBLE : GONE);
    }
}
