/*
 * Shows a plain notification for a message handled by the fallback branch of
 * MyFirebaseMessagingService. It keeps the RemoteMessage and Service from its constructor and
 * builds, through the no-argument getNotification, from the title and body of Firebase's
 * notification payload.
 */
package dk.velberel.nememployee.fcm.handlers;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.activities.MainActivity;
import dk.velberel.nememployee.models.cloudmessaging.CloudMessage;

public class DefaultMessageHandler extends AbstractHandler {
    private RemoteMessage message;
    private Service service;

    public DefaultMessageHandler(RemoteMessage message, Service service) {
        this.message = message;
        this.service = service;
    }

    @Override
    public Notification getNotification(CloudMessage cloudMessage, Service service) {
        return null;
    }

    public Notification getNotification() {
        Intent contentIntent = new Intent(service, MainActivity.class);
        int notificationData = (int) System.currentTimeMillis();
        // The intent carries no extras, so it is immutable. The time-based request code still
        // keeps each PendingIntent distinct.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(service, notificationData, contentIntent, PendingIntent.FLAG_IMMUTABLE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // getNotification() on the RemoteMessage must be non-null; MyFirebaseMessagingService
        // creates this handler only after checking that.
        String titleMessage = message.getNotification().getTitle();
        String body = message.getNotification().getBody();

        Notification.BigTextStyle bigText = new Notification.BigTextStyle();
        bigText.bigText(body);
        bigText.setBigContentTitle(titleMessage);

        // No large icon is passed, unlike the typed handlers, and a tap opens MainActivity with no
        // "followUpClass" extra.
        return BuildNotification(
                service
                , titleMessage
                , body
                , R.drawable.ic_app_notification
                , null
                , resultPendingIntent
                , soundUri
                , bigText
                , true);
    }

}
