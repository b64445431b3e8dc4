/*
 * Wraps whatever adapter is set in a proxy that draws the spinner's prompt as the closed view
 * until a selection is made. setSelection flips a flag and refreshes the proxy so the real row
 * appears, and getSelectedItem hides the position the base Spinner keeps selected in the meantime.
 */
package dk.velberel.nememployee.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * A spinner that shows its prompt, in the row layout given to setLayout, and has no selected item
 * until an item is picked or set with setSelection.
 */
public class SpinnerWithDefaultText extends Spinner {

    private int layout = android.R.layout.simple_spinner_item;
    /**
     * False until the first setSelection call, and never reset, even when a new adapter is set.
     */
    private boolean picked;
    private BaseAdapter shown;

    public SpinnerWithDefaultText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    @Override
    public void setAdapter(final SpinnerAdapter adapter) {
        shown = new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (picked) {
                    // convertView is passed as null because a recycled view may be the inflated
                    // prompt rather than one of the adapter's rows.
                    return adapter.getView(position, null, parent);
                }
                TextView prompt = (TextView) LayoutInflater.from(getContext()).inflate(layout, parent, false);
                prompt.setText(getPrompt());
                return prompt;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return adapter.getDropDownView(position, convertView, parent);
            }
        };
        super.setAdapter(shown);
    }

    @Override
    public void setSelection(int position) {
        // shown is null before setAdapter. notifyDataSetChanged makes the spinner rebuild its
        // closed view, so the prompt gives way to the chosen row.
        if (!picked && shown != null) {
            picked = true;
            shown.notifyDataSetChanged();
        }
        super.setSelection(position);
    }

    @Override
    public Object getSelectedItem() {
        return picked ? super.getSelectedItem() : null;
    }
}
