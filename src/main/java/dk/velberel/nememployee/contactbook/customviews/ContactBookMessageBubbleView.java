package dk.velberel.nememployee.contactbook.customviews;

import android.content.Context;
import android.widget.TextView;

import dk.velberel.nememployee.R;

/**
 * The text of a contact book message, in a bubble coloured by whether it is mine.
 */
public class ContactBookMessageBubbleView extends TextView {

    public ContactBookMessageBubbleView(Context context) {
        super(context);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void init(String message, boolean isMine) {
        setText(message);
        setBackgroundResource(isMine ? R.color.contact_book_bubble_mine : R.color.contact_book_bubble_other);
        setTextColor(getResources().getColor(isMine ? R.color.white : R.color.text_on_light_background));
    }
}
