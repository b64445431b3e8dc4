/*
 * Builds an alert dialog whose body is a custom inflated layout showing one text, with an optional
 * title set on the builder.
 */
package dk.velberel.nememployee.views.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import dk.velberel.nememployee.R;

public class CustomMessageDialog extends AlertDialog.Builder {

    private TextView tvContent;

    private void initViews(String content) {
        View mainView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_message, null);
        tvContent = mainView.findViewById(R.id.input_dialog_content);
        tvContent.setText(content);
        setView(mainView);
    }

    /**
     * Sets no title and no view, so the dialog shows only what the caller adds to the builder.
     */
    public CustomMessageDialog(Context context) {
        super(context);
    }

    /**
     * Sets the title first, then inflates the body layout with the content text and installs it as
     * the dialog view.
     */
    public CustomMessageDialog(Context context, String title, String content) {
        super(context);
        initContent(title);
        initViews(content);
    }

    private void initContent(String title) {
        setTitle(title);
    }

}
