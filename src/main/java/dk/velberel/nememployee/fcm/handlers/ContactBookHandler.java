/*
 * Builds the notification for ContactBook messages. Unlike the Count-based handlers, it always
 * uses one text, formatted with the receiver's name and the solution name.
 * Config.client_translation_key_contactbook can swap that text for an alternative wording. The tap
 * intent, sound, icon and title are built the same way as in the other typed handlers.
 */
package dk.velberel.nememployee.fcm.handlers;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.activities.MainActivity;
import dk.velberel.nememployee.api.Config;
import dk.velberel.nememployee.models.cloudmessaging.CloudMessage;

public class ContactBookHandler extends AbstractHandler {

    @Override
    public Notification getNotification(CloudMessage cloudMessage, Service service) {
        Intent resultIntent = new Intent(service, MainActivity.class);
        resultIntent.putExtra("followUpClass", cloudMessage.CloudMessageType);

        // The request code from the current time keeps each PendingIntent separate, so the extras
        // of this message are the ones delivered on tap.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(service, (int) System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_MUTABLE);

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The default text is formatted first, so every key value other than the alternative one
        // keeps it.
        String message = String.format(service.getString(R.string.notification_handler_contactbook_message_for_child), cloudMessage.CloudMessageReceiver.Name, service.getString(R.string.solution_name));
        // Only an exact match with "contact_book_title_alt" selects the alternative text. equals
        // is called on the config value, so that value must be non-null here.
        if (Config.client_translation_key_contactbook.equals("contact_book_title_alt")) {
            message = String.format(service.getString(R.string.notification_handler_contactbook_message_for_child_alt), cloudMessage.CloudMessageReceiver.Name, service.getString(R.string.solution_name));
        }

        Notification.BigTextStyle bigText = new Notification.BigTextStyle();
        bigText.bigText(message);
        String title = String.format(service.getString(R.string.notification_handler_new_from_app), service.getString(R.string.solution_name));
        bigText.setBigContentTitle(title);

        Bitmap mLargeIcon = BitmapFactory.decodeResource(service.getResources(), R.mipmap.ic_launcher);

        return BuildNotification(
                service
                , title
                , message
                , R.drawable.ic_app_notification
                , mLargeIcon
                , resultPendingIntent
                , sound
                , bigText
                , true);
    }
}
