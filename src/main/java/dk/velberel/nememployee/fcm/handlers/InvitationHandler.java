/*
 * Builds the notification for an invitation cloud message, which opens MainActivity and passes the
 * message type on as the "followUpClass" extra. The receiver's name and the solution name fill a
 * singular or plural body text. That text also fills the expanded big-text view. Everything goes
 * to the inherited BuildNotification with the launcher icon and the default notification sound.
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

public class InvitationHandler extends AbstractHandler {

    @Override
    public Notification getNotification(CloudMessage message, Service service) {
        Intent intent = new Intent(service, MainActivity.class);
        intent.putExtra("followUpClass", message.CloudMessageType);
        // A request code taken from the current time in milliseconds, truncated to int, keeps this
        // pending intent from matching an earlier one for the same activity, so the platform does
        // not hand back an older intent with stale extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_MUTABLE);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String text;

        // Only a count of exactly 1 picks the singular string; 0, negative counts and anything
        // above 1 all take the plural one.
        if (message.Count == 1) {
            text = String.format(service.getString(R.string.notification_handler_invitation_new_for_child_single), message.CloudMessageReceiver.Name, service.getString(R.string.solution_name));
        } else {
            text = String.format(service.getString(R.string.notification_handler_invitation_new_for_child_plural), message.CloudMessageReceiver.Name, service.getString(R.string.solution_name));
        }

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();

        bigTextStyle.bigText(text);

        String header = String.format(service.getString(R.string.notification_handler_new_from_app), service.getString(R.string.solution_name));

        bigTextStyle.setBigContentTitle(header);
        return BuildNotification(service, header, text, R.drawable.ic_app_notification, BitmapFactory.decodeResource(service.getResources(), R.mipmap.ic_launcher), pendingIntent, notificationSound, bigTextStyle, true);
    }
}
