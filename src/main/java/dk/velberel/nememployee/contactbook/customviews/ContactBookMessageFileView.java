/*
 * Shows an attachment's file name beside an attachment icon and, on tap, hands it to
 * FileAttachmentDownloadManager to fetch from its URL and open.
 */
package dk.velberel.nememployee.contactbook.customviews;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.contactbook.models.ContactBookMessageAttachment;
import dk.velberel.nememployee.feed.model.BaseAttachment;
import dk.velberel.nememployee.utils.FileAttachmentDownloadManager;

/**
 * A file sent with a contact book message: its name; a tap downloads and opens it.
 */
public class ContactBookMessageFileView extends TextView {

    public ContactBookMessageFileView(Context context) {
        super(context);
        // The icon is drawn left of the text at its intrinsic size.
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.attachment_icon, 0, 0, 0);
    }

    public void init(final ContactBookMessageAttachment attachment, boolean isMine) {
        setText(attachment.getFileName());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A BaseAttachment is built carrying only the file name; the URL goes separately
                // to the download manager.
                BaseAttachment file = new BaseAttachment();
                file.FileName = attachment.getFileName();
                new FileAttachmentDownloadManager(getContext()).downloadFileAndLaunch(file, attachment.getUrl());
            }
        });
    }
}
