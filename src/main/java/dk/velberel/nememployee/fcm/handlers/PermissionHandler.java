/*
 * Builds the notification for a permission cloud message, which opens MainActivity with the
 * message type in the "followUpClass" extra. The message count picks the singular or plural body
 * text, formatted with the receiver's name and the solution name. A header naming the app titles
 * both the collapsed and the expanded views, with the launcher icon and the default sound.
 */
package dk.velberel.nememployee.fcm.handlers;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.activities.MainActivity;
import dk.velberel.nememployee.models.cloudmessaging.CloudMessage;

public class PermissionHandler extends AbstractHandler {

    @Override
    public Notification getNotification(CloudMessage message, Service service) {
        Intent intent = new Intent(service, MainActivity.class);
        intent.putExtra("followUpClass", message.CloudMessageType);
        // Request codes from the current time keep each pending intent distinct, so a later
        // notification cannot overwrite the extras of an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_MUTABLE);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String text;

        // Only exactly 1 is treated as singular; 0 and larger counts use the plural string.
        if (message.Count == 1) {
            text = String.format(service.getString(R.string.notification_handler_permission_for_child_single), message.CloudMessageReceiver.Name, service.getString(R.string.solution_name));
        } else {
            text = String.format(service.getString(R.string.notification_handler_permission_for_child_plural), message.CloudMessageReceiver.Name, service.getString(R.string.solution_name));
        }

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();

        bigTextStyle.bigText(text);


        String header = String.format(service.getString(R.string.notification_handler_new_from_app), service.getString(R.string.solution_name));

        bigTextStyle.setBigContentTitle(header);
        return BuildNotification(service, header, text, R.drawable.ic_app_notification, BitmapFactory.decodeResource(service.getResources(), R.mipmap.ic_launcher), pendingIntent, notificationSound, bigTextStyle, true);
    }
}
