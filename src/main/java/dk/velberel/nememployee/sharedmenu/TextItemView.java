/*
 * A history row that shows the text of a TextItem: init casts the bound item and copies its text
 * into the row's only view. The row is not swipeable and returns null for every touch container,
 * so the touch helper callback gives it no movement flags, and its select and clear hooks do
 * nothing.
 */
package dk.velberel.nememployee.sharedmenu;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.models.ListItem;
import dk.velberel.nememployee.views.IDualTouch;

public class TextItemView extends HistoryItemView implements IDualTouch {

    // fields
    private final TextView textView;

    public TextItemView(View itemView, Context context) {
        super(itemView, context);

        textView = itemView.findViewById(R.id.history_text_item_view_text);
    }

    @Override
    public void init(ListItem listItem) {

        TextItem textItem = (TextItem) listItem;

        textView.setText(textItem.getText());

    }

    @Override
    public RelativeLayout getNegativeBackground() {

        return null;
    }

    @Override
    public RelativeLayout getMainContainer() {

        return null;
    }

    @Override
    public boolean isSwipeable() {
        return false;
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {

    }

    @Override
    public RelativeLayout getPositiveBackground() {
        return null;
    }
}
