/*
 * Builds a cancelable, title-less dialog that lists items from a custom layout. The constructor
 * only inflates the layout and finds its views. The caller must then call init to supply the items
 * and title and attach the content, and may register a row click listener.
 */
package dk.velberel.nememployee.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import dk.velberel.nememployee.R;

import java.util.ArrayList;

public class CustomMultipleChoiceDialog extends Dialog {

    private View mainView;
    private ListView listView;
    private TextView tvTitle;

    public CustomMultipleChoiceDialog(Context context) {
        super(context);
        setCancelable(true);
        initViews();
    }

    public CustomMultipleChoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCancelable(true);
        initViews();
    }

    private void initAdapter(ListView listView, ArrayList<DialogItemModel> items) {
        MultipleChoiceDialogAdapter adapter = new MultipleChoiceDialogAdapter(getContext(), items);
        listView.setAdapter(adapter);
    }

    /**
     * Inflated without a parent. The list and title references are kept so that init and
     * setListViewListener can reach them later.
     */
    private void initViews() {
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_multiple_choice, null);
        listView = mainView.findViewById(R.id.listview_select_dialog_item);
        tvTitle = mainView.findViewById(R.id.textview_dialog_title_text);
    }

    /**
     * Call once, before the dialog is shown. The title and adapter are filled in before the
     * inflated view becomes the content.
     */
    public void init(ArrayList<DialogItemModel> items, String title) {
        tvTitle.setText(title);
        initAdapter(listView, items);
        // Android only accepts window feature requests before content is set, so this must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mainView);
    }

    /**
     * Works on the list view found during construction, so it can be called before or after init.
     */
    public void setListViewListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
