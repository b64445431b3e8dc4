/*
 * Shows a password-recovery dialog prefilled with an email. On confirm, it sends the entered user
 * name through VolleyFeedHandles.getPasswordReset and reports the outcome in a toast.
 * showForgottenPasswordDialog must run first, because it stores the context and inflates the view
 * that initDialog and the click handler later read from the shared fields. The positive button's
 * handler is attached only once the dialog is shown, so an empty entry can keep the dialog open.
 */
package dk.velberel.nememployee.forgotpassword;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.NetworkListener;
import dk.velberel.nememployee.api.VolleyFeedHandles;

public class ForgotPasswordDialog extends DialogFragment {

    private Context mContext;
    private EditText mUserName;

    /**
     * Each call inflates a fresh layout and replaces mContext, mDialogView and mUserName, so a
     * later call rebinds every field to the new dialog.
     */
    public void showForgottenPasswordDialog ( Context context, String email ) {

        mContext = context;

        mDialogView = LayoutInflater.from(mContext).inflate(R.layout.forgot_password_dialog_layout, null, false);

        mUserName = mDialogView.findViewById(R.id.forgot_password_user_edittext);
        mUserName.setText(email, TextView.BufferType.EDITABLE);
        // Puts the cursor after the prefilled text; for a 15-character email the selection index
        // is 15.
        mUserName.setSelection(mUserName.getText().length());

        AlertDialog dialog = initDialog();
        dialog.show();

    }

    private View mDialogView;

    private AlertDialog initDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setView(mDialogView)
                .setTitle(mContext.getResources().getString(R.string.RecoverPasswordHeader))
                .setPositiveButton(mContext.getResources().getString(R.string.forgot_password_alert_dialog_confirm), null)
                .setNegativeButton(mContext.getResources().getString(R.string.forgot_password_alert_dialog_cancel), null);

        final AlertDialog dialog = builder.create();

        // Set the button listeners.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                View positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick ( View view ) {

                        String userNameText = mUserName.getText().toString();
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

                        // Only a completely empty string is rejected; input of just spaces passes
                        // on to the request.
                        if ( userNameText.isEmpty() ) {

                            Toast.makeText(mContext, mContext.getResources().getString(R.string.Du_mangler_lidt_endnu), Toast.LENGTH_SHORT).show();

                        } else {

                            // Hides the keyboard before dismissing, while mDialogView is still
                            // attached and has a window token.
                            imm.hideSoftInputFromWindow(mDialogView.getWindowToken(), 0);

                            dialog.dismiss();

                            VolleyFeedHandles vf = new VolleyFeedHandles(mContext);

                            // The request runs after the dialog is gone, so its result can only be
                            // shown as a toast on mContext; the error text and code are not used.
                            vf.getPasswordReset(mUserName.getText().toString(), new NetworkListener<String>() {

                                @Override
                                public void acceptResponse ( String response ) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.RecoverPasswordEmailSentSucces), Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onError ( String error, int code ) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.RecoverPasswordEmailSentFailed), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });
            }
        });

        return dialog;
    }
}
