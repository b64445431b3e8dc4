package dk.velberel.nememployee.utils;

import android.content.Context;
import android.preference.PreferenceActivity.Header;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the settings headers: a header that opens nothing is a category title, the others are
 * entries that open their screen. A title set in code wins over the title resource.
 */
public class PreferenceHeaderAdapter extends ArrayAdapter<Header> {

    public PreferenceHeaderAdapter(Context context, List<Header> headers) {
        super(context, 0, headers);
    }

    private static boolean isCategory(Header header) {
        return header.fragment == null && header.intent == null;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isCategory(getItem(position)) ? 0 : 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isCategory(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Header header = getItem(position);
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(
                isCategory(header) ? android.R.layout.preference_category : android.R.layout.simple_list_item_1, parent, false));
        row.setText(header.title != null ? header.title : header.getTitle(getContext().getResources()));
        return row;
    }
}
