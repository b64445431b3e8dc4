/*
 * Lists the names of those who viewed the latest comment, joined by commas into the seen-by string
 * and cut with an ellipsis after maxLines lines.
 */
package dk.velberel.nememployee.contactbook.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.contactbook.models.ViewsOfLatestComment;

import java.util.ArrayList;
import java.util.List;

/**
 * Who has seen the latest message, in at most maxLines lines.
 */
public class ContactBookSeenByView extends TextView {

    public ContactBookSeenByView(Context context) {
        super(context);
    }

    public void init(List<ViewsOfLatestComment> views, int maxLines) {
        List<String> names = new ArrayList<>();
        for (ViewsOfLatestComment view : views) {
            names.add(view.getName());
        }
        // Example: viewers A and B give the format argument "A, B"; an empty list gives an empty
        // argument.
        setText(String.format(getContext().getString(R.string.contact_book_seen_by), TextUtils.join(", ", names)));
        setMaxLines(maxLines);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
