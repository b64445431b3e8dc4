/*
 * Builds the notification for uploaded photos. Tapping it opens LauncherActivity without extras.
 * The body text gives the photo count and the receiver's name, worded by whether the count is
 * exactly 1, and the launcher icon and default sound complete it.
 */
package dk.velberel.nememployee.fcm.handlers;

import android.annotation.SuppressLint;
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

public class PhotosUploadedHandler extends AbstractHandler {
    /**
     * Turns off the lint check that compares the format arguments below with the placeholders in
     * the string resources.
     */
    @SuppressLint("StringFormatMatches")
    @Override
    public Notification getNotification(CloudMessage message, Service service) {
        Intent intent = new Intent(service, LauncherActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(service, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_MUTABLE);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String text;

        // A count of 1 uses the singular text and any other count the plural. In both, the count
        // is the first format argument and the name the second, so for 3 photos the number 3 comes
        // first.
        if (message.Count == 1) {
            text = String.format(service.getString(R.string.notification_handler_photos_uploaded_for_child_single), message.Count, message.CloudMessageReceiver.Name);
        } else {
            text = String.format(service.getString(R.string.notification_handler_photos_uploaded_for_child_plural), message.Count, message.CloudMessageReceiver.Name);
        }

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();

        bigTextStyle.bigText(text);


        String header = String.format(service.getString(R.string.notification_handler_new_from_app), service.getString(R.string.solution_name));

        bigTextStyle.setBigContentTitle(header);
        return BuildNotification(service, header, text, R.drawable.ic_app_notification, BitmapFactory.decodeResource(service.getResources(), R.mipmap.ic_launcher), pendingIntent, notificationSound, bigTextStyle, true);
    }
}
