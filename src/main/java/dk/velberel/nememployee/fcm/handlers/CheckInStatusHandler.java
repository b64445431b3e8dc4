/*
 * Builds one notification shared by the three bus check-in types that MyFirebaseMessagingService
 * routes here. Each type selects its own string, filled with the receiver's name and
 * ExtraInformation. The title, default sound, launcher icon and tap intent (which carries the type
 * under "followUpClass") are built the same way as in the other handlers.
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
import dk.velberel.nememployee.models.cloudmessaging.CloudMessageType;

/**
 * Notifies about bus check-in changes. A tap opens MainActivity.
 */
public class CheckInStatusHandler extends AbstractHandler {
    @Override
    public Notification getNotification(CloudMessage cloudMessage, Service service) {
        Intent resultIntent = new Intent(service, MainActivity.class);
        resultIntent.putExtra("followUpClass", cloudMessage.CloudMessageType);

        // The time-based request code gives each notification its own PendingIntent, so extras
        // from an earlier one are not reused.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(service, (int) System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_MUTABLE);

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String message = null;
        // Only these three types produce text; the service routes no other type to this handler.
        if (cloudMessage.CloudMessageType == CloudMessageType.BusCheckin) {
            // ExtraInformation is placed, as sent in the payload, into the second placeholder
            // after the receiver's name.
            message = String.format(service.getString(R.string.notification_handler_checkin_in_on_bus), cloudMessage.CloudMessageReceiver.Name, cloudMessage.ExtraInformation);
        } else if (cloudMessage.CloudMessageType == CloudMessageType.BusCheckout) {
            message = String.format(service.getString(R.string.notification_handler_checkin_out_of_bus), cloudMessage.CloudMessageReceiver.Name, cloudMessage.ExtraInformation);
        } else if (cloudMessage.CloudMessageType == CloudMessageType.BusRegretCheckIn) {
            message = String.format(service.getString(R.string.notification_handler_checkin_back_on_bus), cloudMessage.CloudMessageReceiver.Name, cloudMessage.ExtraInformation);
        }

        Notification.BigTextStyle bigText = new Notification.BigTextStyle();
        bigText.bigText(message);
        // The title does not depend on the bus event; only the body text differs.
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
