/*
 * Builds the notification for a playdate invitation, which opens MainActivity with the message
 * type in the "followUpClass" extra. The body names the receiver and then the sender. A fixed
 * header string is used both as the notification title and as the expanded view's title, and the
 * playdate drawable is the large icon.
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
import dk.velberel.nememployee.models.cloudmessaging.CloudMessage;

public class PlaydateHandler extends AbstractHandler {

    @Override
    public Notification getNotification(CloudMessage message, Service service) {
        Intent intent = new Intent(service, MainActivity.class);
        intent.putExtra("followUpClass", message.CloudMessageType);
        // The request code comes from the current time, so repeated invitations each get their own
        // pending intent with their own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_MUTABLE);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String text = String.format(service.getString(R.string.notification_handler_playdate_invitation_text), message.CloudMessageReceiver.Name, message.CloudMessageSender.Name);

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();

        bigTextStyle.bigText(text);


        bigTextStyle.setBigContentTitle(service.getString(R.string.notification_handler_playdate_invitation_header));
        // The playdate drawable is decoded on each call and passed to BuildNotification as the
        // large icon.
        Bitmap bitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.nav_playdate);
        return BuildNotification(service, service.getString(R.string.notification_handler_playdate_invitation_header), text, R.drawable.ic_app_notification, bitmap, pendingIntent, notificationSound, bigTextStyle, true);
    }
}
