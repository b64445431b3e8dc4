/*
 * Base for the typed notification builders. Subclasses implement getNotification to turn a
 * CloudMessage into a Notification, and BuildNotification assembles it from the parts they
 * compute.
 */
package dk.velberel.nememployee.fcm.handlers;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import dk.velberel.nememployee.models.cloudmessaging.CloudMessage;

public abstract class AbstractHandler {
    /**
     * An implementation may return null, which MyFirebaseMessagingService treats as nothing to
     * show.
     */
    public abstract Notification getNotification(CloudMessage cloudMessage, Service service);

    public Notification BuildNotification(Service service, String title, String text, int icon, Bitmap largeIcon, PendingIntent contentIntent, Uri sound, Notification.BigTextStyle style, boolean autocancel) {
        Notification notification = null;
        // Before API 26 the builder takes no channel. From API 26 on, it is bound to the
        // "firebase" channel that MyFirebaseMessagingService creates before posting, and on those
        // versions the channel rather than setSound decides the sound.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notification = new Notification.Builder(service)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(icon)
                    .setLargeIcon(largeIcon)
                    .setContentIntent(contentIntent)
                    .setSound(sound)
                    .setStyle(style)
                    .setAutoCancel(autocancel).build();
        } else {
            notification = new Notification.Builder(service, "firebase")
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(icon)
                    .setLargeIcon(largeIcon)
                    .setContentIntent(contentIntent)
                    .setSound(sound)
                    .setStyle(style)
                    .setAutoCancel(autocancel).build();
        }
        return notification;
    }
}
