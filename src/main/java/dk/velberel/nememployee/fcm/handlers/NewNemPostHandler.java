/*
 * Builds the notification for newly received mail. Tapping it opens LauncherActivity with no
 * extras. The body names the sender and the count, the header is made from two string resources,
 * and the inbox drawable is the large icon.
 */
package dk.velberel.nememployee.fcm.handlers;

import dk.velberel.nememployee.activities.login.LauncherActivity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.models.cloudmessaging.CloudMessage;

public class NewNemPostHandler extends AbstractHandler {

    @Override
    public Notification getNotification(CloudMessage message, Service service) {
        Intent intent = new Intent(service, LauncherActivity.class);
        // The time-based request code makes each call's pending intent differ from earlier ones,
        // so they are not merged.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_MUTABLE);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The same format string serves every count, with the sender's name as the first argument
        // and the count as the second.
        String text = String.format(service.getString(R.string.notification_handler_nempost_mail_received_from_sender), message.CloudMessageSender.Name, message.Count);
        String header = String.format(service.getString(R.string.notification_handler_nempost_new_nempost), service.getString(R.string.notification_handler_nempost_mail));

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();

        bigTextStyle.bigText(text);
        bigTextStyle.setBigContentTitle(header);


        return BuildNotification(service, header, text, R.drawable.ic_app_notification, BitmapFactory.decodeResource(service.getResources(), R.drawable.nav_inbox), pendingIntent, notificationSound, bigTextStyle, true);
    }
}
