/*
 * Builds the notification for a reply to a playdate invitation. It opens MainActivity with the
 * message type in the "followUpClass" extra. The body has only the receiver's name, and a fixed
 * reply header titles both the collapsed and the expanded view, with the playdate drawable as the
 * large icon.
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

public class PlaydateReplyHandler extends AbstractHandler {
    @Override
    public Notification getNotification(CloudMessage message, Service service) {
        Intent intent = new Intent(service, MainActivity.class);
        intent.putExtra("followUpClass", message.CloudMessageType);
        // A time-based request code stops this pending intent from being merged with an earlier
        // one that targets the same activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_MUTABLE);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The format string gets only one argument, the receiver's name; the sender is not used
        // here.
        String text = String.format(service.getString(R.string.notification_handler_playdate_reply_text), message.CloudMessageReceiver.Name);

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();

        bigTextStyle.bigText(text);


        bigTextStyle.setBigContentTitle(service.getString(R.string.notification_handler_playdate_reply_header));
        Bitmap bitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.nav_playdate);
        return BuildNotification(service, service.getString(R.string.notification_handler_playdate_reply_header), text, R.drawable.ic_app_notification, bitmap, pendingIntent, notificationSound, bigTextStyle, true);
    }
}
