/*
 * Builds and immediately shows modal alert dialogs for permission advice, form validation notices,
 * the background-location disclosure and API error codes. All entry points are static helpers on
 * the companion object; the @JvmStatic ones can also be called from Java without naming the
 * companion. Each show method reads its texts from string resources through the given Context and
 * wires each button to a sibling handler method. No state is kept between calls. Permission-advice
 * dialogs send the user to this app's system settings page, while disclosure dialogs report the
 * user's choice back through the OnBackgroundLocationProminentDisclaimerUserAction callback.
 */
package dk.velberel.nememployee.utils.Alert

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import dk.velberel.nememployee.Interfaces.OnBackgroundLocationProminentDisclaimerUserAction
import dk.velberel.nememployee.R

/**
 * Holder for the dialog helpers and the numeric error codes they can display; it has no instance
 * members of its own.
 */
class AlertManager {
    companion object {
        /**
         * Uses the androidx.appcompat dialog builder, whose show() creates and displays the dialog
         * in one step. The positive button leads to the app settings page so the user can grant
         * the media and files permission; the negative button just closes the dialog.
         */
        @JvmStatic
        fun showPermissionAdviceMediaAndFiles(context: Context) {
            val title = context.getString(R.string.image_picker_permission_files_and_media_not_allowed_title)
            val message = context.getString(R.string.image_picker_permission_files_and_media_not_allowed_message)
            val positiveMessage = context.getString(R.string.permission_disabled_alert_confirm)
            val negativeMessage = context.getString(R.string.permission_disabled_alert_cancel)

            val builder = androidx.appcompat.app.AlertDialog.Builder(context)
            builder
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveMessage) { dialogInterface, option ->
                    openAppSettingsForMediaAndFiles(context, dialogInterface, option)
                }
                .setNegativeButton(negativeMessage) { dialogInterface, option ->
                    dismissMediaAndFilesDialog(dialogInterface, option)
                }
                .show()
        }

        /**
         * Opens the system "app details" screen for this app. A button click on an AlertDialog
         * also closes the dialog, so the user returns to the screen beneath it after leaving
         * settings.
         */
        fun openAppSettingsForMediaAndFiles(context: Context, dialogInterface: DialogInterface, option: Int) {
            // Open the Application Settings using an intent.
            val permissionsIntent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // Builds a "package:<this app's package name>" URI, so the settings screen targets
                // this app rather than another one.
                data = Uri.fromParts("package", context.packageName, null)
            }
            // Starts the settings screen as a separate activity; the permission result is not
            // returned here, so callers must re-check the permission themselves later.
            context.startActivity(permissionsIntent)
        }

        /**
         * Closes the dialog without changing any permission.
         */
        fun dismissMediaAndFilesDialog(dialogInterface: DialogInterface, option: Int) {
            dialogInterface.dismiss()
        }

        @JvmStatic
        fun showPermissionAdviceBackgroundLocation(context: Context) {
            val title = context.getString(R.string.permission_disabled_alert_title)
            val positiveMessage = context.getString(R.string.permission_disabled_alert_confirm)
            val negativeMessage = context.getString(R.string.permission_disabled_alert_cancel)

            val builder = androidx.appcompat.app.AlertDialog.Builder(context)
            builder
                .setTitle(title)
                .setMessage("")
                .setPositiveButton(positiveMessage) { dialogInterface, option ->
                    openAppSettingsForBackgroundLocation(context, dialogInterface, option)
                }
                .setNegativeButton(negativeMessage) { dialogInterface, option ->
                    dismissBackgroundLocationDialog(dialogInterface, option)
                }
                .show()
        }

        /**
         * Does the same thing as openAppSettingsForMediaAndFiles: it opens this app's details page
         * in system settings.
         */
        fun openAppSettingsForBackgroundLocation(context: Context, dialogInterface: DialogInterface, option: Int) {
            // Open the Application Settings using an intent.
            val permissionsIntent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", context.packageName, null)
            }
            context.startActivity(permissionsIntent)
        }

        /**
         * Closes the dialog and leaves the background-location permission unchanged.
         */
        fun dismissBackgroundLocationDialog(dialogInterface: DialogInterface, option: Int) {
            dialogInterface.dismiss()
        }

        @JvmStatic
        fun showGenericFormPleaseCompleteAllRequiredFields(context: Context) {
            // Uses the framework android.app.AlertDialog builder rather than the appcompat one,
            // creating the dialog first and then showing it. Its only button is a neutral "OK",
            // and the dialog closes when that button is clicked.
            val alertDialogBuilder : AlertDialog.Builder = AlertDialog.Builder(context)

            alertDialogBuilder.setTitle( context.getString(R.string.generic_form_submit_alert_missing_required_fields_title) )
            alertDialogBuilder.setMessage( context.getString(R.string.generic_form_submit_alert_missing_required_fields_message) )
            alertDialogBuilder.setNeutralButton( context.getString(R.string.generic_form_submit_alert_missing_required_fields_action_ok) ) { di , option -> ( onGenericFormOk(di, option)) }
            val alert : Dialog = alertDialogBuilder.create()
            alert.show()
        }

        fun onGenericFormOk( di : DialogInterface , option : Int) {
        }

        @JvmStatic
        fun showShowCheckinOutCheckoutFirst(context: Context) {
            val alertDialogBuilder : AlertDialog.Builder = AlertDialog.Builder(context)

            alertDialogBuilder.setTitle( context.getString(R.string.generic_form_submit_alert_missing_required_fields_title) )
            alertDialogBuilder.setMessage( context.getString(R.string.generic_form_submit_alert_missing_required_fields_message) )
            alertDialogBuilder.setNeutralButton( context.getString(R.string.generic_form_submit_alert_missing_required_fields_action_ok) ) { di , option -> ( onCheckinOutCheckoutOk(di, option)) }
            val alert : Dialog = alertDialogBuilder.create()
            alert.show()
        }

        fun onCheckinOutCheckoutOk( di : DialogInterface , option : Int) {
        }

        @JvmStatic
        fun showProminentDisclaimerForBackgroundLocation(context: Context,
                                                         onUserAction: OnBackgroundLocationProminentDisclaimerUserAction) {
            // Shows a dialog with a single neutral accept button, so acceptance is the only choice
            // it can report. The dialog stays cancelable by default, so closing it with back or an
            // outside tap fires no callback.
            val alertDialogBuilder : AlertDialog.Builder = AlertDialog.Builder(context)

            alertDialogBuilder.setTitle(context.getString(R.string.android_background_location_prominent_disclaimer_title))
            alertDialogBuilder.setMessage(context.getString(R.string.android_background_location_prominent_disclaimer_message))
            alertDialogBuilder.setNeutralButton(context.getString(R.string.android_background_location_prominent_disclaimer_btn_accept)) { di , option -> ( acceptProminentDisclaimer(onUserAction, di, option)) }
            val alert : Dialog = alertDialogBuilder.create()
            alert.show()
        }

        fun acceptProminentDisclaimer(onUserAction: OnBackgroundLocationProminentDisclaimerUserAction,  di: DialogInterface , option : Int) {
            // Reports acceptance to the caller, which decides what to do next, such as requesting
            // the permission.
            onUserAction.disclaimerAccepted()
        }

        @JvmStatic
        fun showRationaleForBackgroundLocation(context: Context,
                                               onUserAction: OnBackgroundLocationProminentDisclaimerUserAction) {
            // Uses the same title, message and accept text as the prominent disclosure and adds a
            // negative button. Accepting calls disclaimerAccepted and declining calls
            // disclaimerRejected; cancelling the dialog without a button calls neither.
            val alertDialogBuilder : AlertDialog.Builder = AlertDialog.Builder(context)

            alertDialogBuilder.setTitle(context.getString(R.string.android_background_location_prominent_disclaimer_title))
            alertDialogBuilder.setMessage(context.getString(R.string.android_background_location_prominent_disclaimer_message))
            alertDialogBuilder.setNeutralButton(context.getString(R.string.android_background_location_prominent_disclaimer_btn_accept)) { di , option -> ( acceptRationaleForBackgroundLocation(onUserAction, di, option)) }
            alertDialogBuilder.setNegativeButton(context.getString(R.string.android_11_request_permission_background_location_alert_negative_choice)) { di , option -> ( rejectRationaleForBackgroundLocation(onUserAction, di, option)) }
            val alert : Dialog = alertDialogBuilder.create()
            alert.show()
        }

        fun acceptRationaleForBackgroundLocation(onUserAction: OnBackgroundLocationProminentDisclaimerUserAction,  di: DialogInterface , option : Int) {
            onUserAction.disclaimerAccepted()
        }

        fun rejectRationaleForBackgroundLocation(onUserAction: OnBackgroundLocationProminentDisclaimerUserAction,  di: DialogInterface , option : Int) {
            onUserAction.disclaimerRejected()
        }

        @JvmStatic
        fun showErrorCode(context: Context, code: String) {
            // Reads fail_with_errorcode as a format string and fills in the supplied text code,
            // using the JVM default locale.
            val message = context.getString(R.string.fail_with_errorcode)
            val messageWithCode = String.format(message, code)

            // Uses the framework builder with a neutral OK button; the dialog closes when that
            // button is clicked.
            val builder = AlertDialog.Builder(context)
            builder.setTitle(context.getString(R.string.Fejl_i_API))
            builder.setMessage(messageWithCode)
            builder.setNeutralButton(context.getString(R.string.generic_button_text_ok)) { dialogInterface: DialogInterface, which: Int ->
                dismissErrorCodeStringDialog(dialogInterface, which)
            }
            val alertDialog = builder.create()
            alertDialog.show()
        }

        fun dismissErrorCodeStringDialog(dialogInterface: DialogInterface, option: Int) {

        }

        @JvmStatic
        fun showErrorCode(context: Context, codeType: ErrorCode) {
            // Fills the enum's numeric code into the same message used by the String overload. For
            // example, ErrorCode.MEDICAL_RESULT_LIST_FAILED places 515 in the message.
            val errorCode = codeType.code
            val message = context.getString(R.string.fail_with_errorcode)
            val messageWithCode = String.format(message, errorCode)

            val builder = AlertDialog.Builder(context)
            builder.setTitle(context.getString(R.string.Fejl_i_API))
            builder.setMessage(messageWithCode)
            builder.setNeutralButton(context.getString(R.string.generic_button_text_ok)) { dialogInterface: DialogInterface, which: Int ->
                dismissErrorCodeEnumDialog(dialogInterface, which)
            }
            val alertDialog = builder.create()
            alertDialog.show()
        }
        fun dismissErrorCodeEnumDialog(dialogInterface: DialogInterface, option: Int) {

        }
    }

    /**
     * Links each failure case to the number shown in the error dialog (505, 515, 520). Changing a
     * number changes what users see and report.
     */
    enum class ErrorCode (val code: Int) {
        NO_FORM_RETURNED_ON_UPDATE (505),
        MEDICAL_RESULT_LIST_FAILED (515),
        MEDICAL_RESULT_TYPES_FAILED (520)
    }
}
