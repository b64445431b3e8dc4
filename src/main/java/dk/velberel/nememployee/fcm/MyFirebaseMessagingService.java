/*
 * Turns each incoming Firebase message into a system notification. onMessageReceived converts the
 * data map into a CloudMessage with Jackson, reading dates in the zone from getTimeZoneByLocale.
 * If the user's "pref_notification" setting is on and a type is present, getHandler picks a
 * handler that builds the Notification. That notification is posted on the "firebase" channel,
 * which getNotificationManager creates just before. Otherwise, including when conversion fails or
 * the setting is off, a message that carries Firebase's own notification payload is shown through
 * DefaultMessageHandler instead. Token refresh handling comes from the MyFirebaseInstanceIDService
 * superclass.
 */
package dk.velberel.nememployee.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import dk.velberel.nememployee.api.Config;
import dk.velberel.nememployee.fcm.handlers.AbstractHandler;
import dk.velberel.nememployee.fcm.handlers.ActivityHandler;
import dk.velberel.nememployee.fcm.handlers.BulletinHandler;
import dk.velberel.nememployee.fcm.handlers.CheckInStatusHandler;
import dk.velberel.nememployee.fcm.handlers.ContactBookHandler;
import dk.velberel.nememployee.fcm.handlers.DefaultMessageHandler;
import dk.velberel.nememployee.fcm.handlers.DiaryHandler;
import dk.velberel.nememployee.fcm.handlers.HolidayPeriodHandler;
import dk.velberel.nememployee.fcm.handlers.InvitationHandler;
import dk.velberel.nememployee.fcm.handlers.NewNemPostHandler;
import dk.velberel.nememployee.fcm.handlers.NewsHandler;
import dk.velberel.nememployee.fcm.handlers.PermissionHandler;
import dk.velberel.nememployee.fcm.handlers.PhotosUploadedHandler;
import dk.velberel.nememployee.fcm.handlers.PlaydateHandler;
import dk.velberel.nememployee.fcm.handlers.PlaydateReplyHandler;
import dk.velberel.nememployee.fcm.handlers.SleepRegistrationAwakeHandler;
import dk.velberel.nememployee.fcm.handlers.SleepRegistrationSleepingHandler;
import dk.velberel.nememployee.models.cloudmessaging.CloudMessage;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MyFirebaseMessagingService extends MyFirebaseInstanceIDService {
    private String TAG = "bnetmsg";

    /**
     * Maps the message type to a new handler instance. Types with no case here return null, and
     * the caller then posts nothing for them.
     */
    private AbstractHandler getHandler(CloudMessage cloudMessage) {

        // Each case returns a fresh handler instance, so no handler state carries over between
        // messages.
        switch (cloudMessage.CloudMessageType) {
            case Diary:
                return new DiaryHandler();
            case News:
                return new NewsHandler();
            case Bulletin:
                return new BulletinHandler();
            case Activity:
                return new ActivityHandler();
            case Invitation:
                return new InvitationHandler();
            case HolidayPeriod:
                return new HolidayPeriodHandler();
            case NewNemPost:
                return new NewNemPostHandler();
            case PhotosUploaded:
                return new PhotosUploadedHandler();
            case ContactBook:
                return new ContactBookHandler();
            case Permission:
                return new PermissionHandler();

            case PlaydateInvitation:
                return new PlaydateHandler();

            case PlaydateReply:
                return new PlaydateReplyHandler();

            case SleepRegistrationSleeping:
                return new SleepRegistrationSleepingHandler();

            case SleepRegistrationAwake:
                return new SleepRegistrationAwakeHandler();

            // All three bus types share one handler, which picks its text from the type itself.
            case BusCheckin:
            case BusCheckout:
            case BusRegretCheckIn:
                return new CheckInStatusHandler();
        }
        return null;
    }

    /**
     * Fetches the system NotificationManager and, on API 26 and later, registers the "firebase"
     * channel that AbstractHandler.BuildNotification binds to. Calling createNotificationChannel
     * again with an existing id does not add a second channel, so doing this for every message
     * keeps just one.
     */
    private NotificationManager getNotificationManager() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The id of the channel.
        String id = "firebase";
        // The user-visible name of the channel.
        CharSequence name = "Channel Firebase";
        // The user-visible description of the channel.
        String description = "Channel used for Firebase notifications";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // Below API 26 channels do not exist, so the manager is returned as fetched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // Configure the notification channel.
            mChannel.setDescription(description);
            mChannel.setShowBadge(true);
            // If getSystemService yields null, no channel is created and that null is returned as
            // is.
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }

        return mNotificationManager;
    }

    /**
     * Returns the id of the device's default time zone. Calendar.getInstance(locale) uses the
     * locale only for calendar rules and takes the zone from the default.
     */
    private String getTimeZoneByLocale(Locale locale) {
        Calendar calendar = Calendar.getInstance(locale);
        return calendar.getTimeZone().getID();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Starts as null, so a failed conversion below sends the message to the fallback branch
        // instead of the handler path.
        CloudMessage cloudMessageObj = null;

        try {
            ObjectMapper om = new ObjectMapper();
            om.setTimeZone(TimeZone.getTimeZone(getTimeZoneByLocale(Config.locale)));
            // convertValue maps the string key-value data onto CloudMessage fields. Any conversion
            // error is caught and printed, which leaves cloudMessageObj null.
            cloudMessageObj = om.convertValue(remoteMessage.getData(), CloudMessage.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Notifications stay on unless false has been stored under "pref_notification".
        Boolean pref_notifications = prefs.getBoolean("pref_notification", true);
        // The current time in milliseconds, cut to int, gives each notification its own id, so a
        // new one does not replace the last. For example, two messages 1000 ms apart get ids that
        // differ by 1000.
        int notificationId = (int) System.currentTimeMillis();

        // All three conditions must hold for the typed path; if any fails, the plain notification
        // payload is tried instead.
        if (cloudMessageObj != null && pref_notifications && cloudMessageObj.CloudMessageType != null) {
            // A type without a handler posts nothing and does not fall through to the default
            // branch.
            if (getHandler(cloudMessageObj) != null) {
                NotificationManager notificationManager = getNotificationManager();

                Notification notification = getHandler(cloudMessageObj).getNotification(cloudMessageObj, this);
                // A handler may return null, and then nothing is shown.
                if (notification != null) {
                    notificationManager.notify(notificationId, notification);
                }
            }
        } else if (remoteMessage.getNotification() != null) {
            // Built from the title and body of the message's own notification payload.
            Notification notification = new DefaultMessageHandler(remoteMessage, this).getNotification();

            if (notification != null) {
                NotificationManager notificationManager = getNotificationManager();
                notificationManager.notify(notificationId, notification);
            }
        }
    }


}
