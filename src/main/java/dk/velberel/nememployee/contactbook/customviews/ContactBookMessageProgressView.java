/*
 * A text line that stays empty until messageSent puts the sent notice in it.
 */
package dk.velberel.nememployee.contactbook.customviews;

import android.content.Context;
import android.widget.TextView;

import dk.velberel.nememployee.R;

/**
 * Whether my last message has been sent.
 */
public class ContactBookMessageProgressView extends TextView {

    public ContactBookMessageProgressView(Context context) {
        super(context);
    }

    public void messageSent() {
        setText(R.string.contact_book_message_sent);
    }
}
