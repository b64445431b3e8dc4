/*
 * Feeds DialogItemModel entries to a list, drawing each as the platform's one-line text row with
 * the item's name in the item's colour.
 */
package dk.velberel.nememployee.views.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * The rows of CustomMultipleChoiceDialog: each choice's name in its colour.
 */
public class MultipleChoiceDialogAdapter extends ArrayAdapter<DialogItemModel> {

    public MultipleChoiceDialogAdapter(Context context, ArrayList<DialogItemModel> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The cast holds because simple_list_item_1's root is a TextView; super reuses convertView
        // and sets toString(), which the next line overwrites.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        // The stored int goes straight to setTextColor, so it must be a colour value, not a
        // resource id.
        view.setTextColor(getItem(position).getColorResource());
        return view;
    }
}
