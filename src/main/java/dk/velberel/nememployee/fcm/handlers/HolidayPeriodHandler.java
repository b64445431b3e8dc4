/*
 * Builds the notification for HolidayPeriod messages, following the same steps as the other typed
 * handlers. The message type goes into the tap intent for MainActivity under "followUpClass", and
 * Count selects a singular or plural text filled with the receiver's name and the solution name.
 * BuildNotification then adds the shared title, the default sound, the launcher icon and the
 * big-text view.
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

public class HolidayPeriodHandler extends AbstractHandler {

    @Override
    public Notification getNotification(CloudMessage cloudMessage, Service service) {
        Intent resultIntent = new Intent(service, MainActivity.class);
        // Stored as a Serializable extra so the opened activity receives the type of this message.
        resultIntent.putExtra("followUpClass", cloudMessage.CloudMessageType);

        // The request code is the current time cut to int; distinct codes stop a new notification
        // from reusing an older PendingIntent and its extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(service, (int) System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_MUTABLE);

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String message = null;
        // Only Count == 1 takes the singular string; for example, a Count of 0 or 3 takes the
        // plural one.
        if (cloudMessage.Count == 1) {
            message = String.format(service.getString(R.string.notification_handler_holiday_period_new_for_child_single), cloudMessage.CloudMessageReceiver.Name, service.getString(R.string.solution_name));
        } else {
            message = String.format(service.getString(R.string.notification_handler_holiday_period_new_for_child_plural), cloudMessage.CloudMessageReceiver.Name, service.getString(R.string.solution_name));
        }

        Notification.BigTextStyle bigText = new Notification.BigTextStyle();
        bigText.bigText(message);
        String title = String.format(service.getString(R.string.notification_handler_new_from_app), service.getString(R.string.solution_name));
        bigText.setBigContentTitle(title);

        Bitmap mLargeIcon = BitmapFactory.decodeResource(service.getResources(), R.mipmap.ic_launcher);

        return BuildNotification(
                service
                , title
                , message
                , R.drawable.ic_app_notification
                , mLargeIcon
                , resultPendingIntent
                , sound
                , bigText
                , true);
    }
}
