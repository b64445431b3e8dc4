/*
 * Maps an HTTP status code from a user-access request to a long Toast with a localized message.
 * Codes 403, 417 and 500 show the general error, while 409, 406 and 412 each get their own
 * message, and any other code shows nothing.
 */
package dk.velberel.nememployee.fragments.accessmanagement.helpers;

import android.content.Context;
import android.widget.Toast;

import dk.velberel.nememployee.R;

public class UserAccessErrorHelper {

    public static void handleErrorMessages(int statusCode, Context context) {

        switch (statusCode) {
            case 403:
            case 417:
                resetFormWithError(context.getString(R.string.general_error), context);
                break;
            case 409:
                resetFormWithError(context.getString(R.string.more_menu_user_administration_alert_username_exist_message), context);
                break;
            case 500:
                resetFormWithError(context.getString(R.string.general_error), context);
                break;
            case 406:
                resetFormWithError(context.getString(R.string.more_menu_user_administration_alert_password_not_up_to_standard_message), context);
                break;
            case 412:
                resetFormWithError(context.getString(R.string.more_menu_user_administration_alert_login_already_exist_message), context);
                break;
        }
    }

    /**
     * Only shows the message as a long Toast; despite the name, it changes no form state here.
     */
    private static void resetFormWithError(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
