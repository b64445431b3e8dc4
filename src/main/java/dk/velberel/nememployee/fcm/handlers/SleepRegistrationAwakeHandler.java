/*
 * Builds the notification for a child who has woken up, which opens MainActivity with the message
 * type in the "followUpClass" extra. The body gives the receiver's name and the wake time as hours
 * and minutes. It stays empty unless both event times are present. The sleeping-status drawable is
 * the large icon, under the usual app header.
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

public class SleepRegistrationAwakeHandler extends AbstractHandler {

    /**
     * Left-pads a number below 10 with a zero, so 7 becomes "07" while 42 stays "42".
     */
    private String pad(long part){
        if (part < 10){
            return "0" + part;
        }
        return "" + part;
    }

    @Override
    public Notification getNotification(CloudMessage message, Service service) {
        Intent intent = new Intent(service, MainActivity.class);
        intent.putExtra("followUpClass", message.CloudMessageType);
        // Request codes from the current time keep each notification's pending intent and extras
        // separate.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_MUTABLE);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String text = "";

        // Both times must be non-null, but only EventTimeEnd is formatted. If either is missing,
        // the text stays empty and the notification still goes out with the header alone.
        if (message.EventTimeStart != null && message.EventTimeEnd != null){
            // "HH:mm" gives 24-hour time in the device's default time zone, so a quarter to two in
            // the afternoon reads 13:45.
            DateFormat timeFormatter = new SimpleDateFormat("HH:mm");
            text = String.format(service.getString(R.string.notification_handler_sleep_registration_awake_child_slept_time), message.CloudMessageReceiver.Name, timeFormatter.format(message.EventTimeEnd));
        }

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();

        bigTextStyle.bigText(text);


        String header = String.format(service.getString(R.string.notification_handler_new_from_app), service.getString(R.string.solution_name));

        bigTextStyle.setBigContentTitle(header);


        return BuildNotification(service, header, text, R.drawable.ic_app_notification, BitmapFactory.decodeResource(service.getResources(), R.drawable.status_sleeping), pendingIntent, notificationSound, bigTextStyle, true);
    }
}
