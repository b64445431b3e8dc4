/*
 * Builds the notification for a news cloud message, which opens MainActivity with the message type
 * in the "followUpClass" extra. The receiver's name and the solution name fill a singular or
 * plural body text. The header names the app, and both texts also fill the expanded big-text view
 * before the inherited BuildNotification assembles the result.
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

public class NewsHandler extends AbstractHandler {

    @Override
    public Notification getNotification(CloudMessage message, Service service) {
        Intent intent = new Intent(service, MainActivity.class);
        intent.putExtra("followUpClass", message.CloudMessageType);
        // Using the current time as the request code keeps separate notifications from sharing one
        // pending intent and its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_MUTABLE);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String text;

        // A count of exactly 1 takes the singular wording; every other value, including 0, takes
        // the plural.
        if (message.Count == 1) {
            text = String.format(service.getString(R.string.notification_handler_news_for_child_single), message.CloudMessageReceiver.Name, service.getString(R.string.solution_name));
        } else {
            text = String.format(service.getString(R.string.notification_handler_news_for_child_plural), message.CloudMessageReceiver.Name, service.getString(R.string.solution_name));
        }

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();

        bigTextStyle.bigText(text);


        String header = String.format(service.getString(R.string.notification_handler_new_from_app), service.getString(R.string.solution_name));

        bigTextStyle.setBigContentTitle(header);
        return BuildNotification(service, header, text, R.drawable.ic_app_notification, BitmapFactory.decodeResource(service.getResources(), R.mipmap.ic_launcher), pendingIntent, notificationSound, bigTextStyle, true);
    }
}
