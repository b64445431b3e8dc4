/*
 * Builds the notification for a child who has been put to sleep, which opens MainActivity with the
 * message type in the "followUpClass" extra. The body gives the receiver's name and the start time
 * as hours and minutes, and is left empty when no start time exists. It carries the app header,
 * the sleeping-status drawable and the default sound.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class SleepRegistrationSleepingHandler extends AbstractHandler {

    @Override
    public Notification getNotification(CloudMessage message, Service service) {
        Intent intent = new Intent(service, MainActivity.class);
        intent.putExtra("followUpClass", message.CloudMessageType);
        // Taking the request code from the current time keeps each pending intent distinct, so
        // extras from an older notification are not reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_MUTABLE);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String text = "";

        // Only EventTimeStart is needed here. Without it the text stays empty, yet
        // BuildNotification still receives the header and the empty body.
        if (message.EventTimeStart != null) {
            // "HH:mm" prints 24-hour time in the default time zone, so 8:05 in the evening reads
            // 20:05.
            DateFormat timeFormatter = new SimpleDateFormat("HH:mm");
            text = String.format(service.getString(R.string.notification_handler_sleep_registration_sleeping_child_put_to_sleep_time), message.CloudMessageReceiver.Name, timeFormatter.format(message.EventTimeStart));
        }

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();

        bigTextStyle.bigText(text);

        String header = String.format(service.getString(R.string.notification_handler_new_from_app), service.getString(R.string.solution_name));

        bigTextStyle.setBigContentTitle(header);
        return BuildNotification(service, header, text, R.drawable.ic_app_notification, BitmapFactory.decodeResource(service.getResources(), R.drawable.status_sleeping), pendingIntent, notificationSound, bigTextStyle, true);
    }
}
