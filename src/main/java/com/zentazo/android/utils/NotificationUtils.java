/*
 * Turns an app Notification into a system notification whose tap opens a screen chosen by the
 * notification's action. sendNotification drops empty messages, builds the tap intent through
 * getNotificationIntent, wraps it in a one-shot PendingIntent and posts it under an id derived
 * from the current time. The public getNotificationIntent overload takes a fallback intent and
 * replaces it with an event-details or home intent when the action matches.
 */
package com.zentazo.android.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.zentazo.android.BuildConfig;
import com.zentazo.android.R;
import com.zentazo.android.activities.EventDetailsActivity;
import com.zentazo.android.activities.HomeActivity;
import com.zentazo.android.activities.NotificationsActivity;
import com.zentazo.android.application.Container;
import com.zentazo.android.data.Contact;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.Notification;

import java.util.Locale;

/**
 * Set of utils for Notifications
 */
public class NotificationUtils {

    // TODO document this class

    public static void sendNotification(@NonNull Context ctx, @Nullable Notification notification) {
        // A null notification or an empty message posts nothing, since the message is the only
        // text shown besides the app name.
        if (notification == null || TextUtils.isEmpty(notification.getMessage())) {
            return;
        }
        Container.checkUserLoaded(ctx);
        // The result defaults to the notifications list; getNotificationIntent swaps it out only
        // for the "event" and "contact" actions.
        Intent intent = getNotificationIntent(ctx, notification);
        // The same id serves as the PendingIntent request code and as the notify id, so a later
        // post with an equal id replaces the notification already shown.
        int id = (int) TimeUtils.getCalendar().getTimeInMillis() / 1000;
        // FLAG_ONE_SHOT lets the pending intent be sent only once, so a tap acts only the first
        // time. Its own request code keeps each notification's extras apart; a notification in
        // the same second takes the earlier one's id, so its extras replace the earlier ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, id, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // On Android 8.0 and later the notification is shown only if a channel with this id has
        // been registered.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx, BuildConfig.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.logo_zentazo_1x)
                .setContentTitle(ctx.getString(R.string.app_name))
                .setContentText(notification.getMessage())
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, and in that case the notification is dropped without
        // any error.
        if (notificationManager != null) {
            notificationManager.notify(id, notificationBuilder.build());
        }
    }

    private static Intent getNotificationIntent(Context ctx, Notification notification) {
        Intent intent = new Intent(ctx, NotificationsActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the target activity to
        // the top and delivers the intent to it, instead of stacking a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        return NotificationUtils.getNotificationIntent(ctx, notification, intent);
    }

    /**
     * The action is matched case-insensitively, so "EVENT" lowercases to "event" and takes that
     * branch. A null action becomes "" and, like any other unmatched value, returns the passed
     * intent unchanged. A matched branch builds a fresh intent, so flags or extras set on the
     * passed one are lost. For those actions getData must be an Event or a Contact, or the cast
     * throws ClassCastException.
     */
    public static Intent getNotificationIntent(Context ctx, Notification notification,
                                               Intent intent) {
        String action = notification.getAction() == null ? ""
                : notification.getAction();
        switch (action.toLowerCase(Locale.ENGLISH)) {
            case "event":
                intent = getEventIntent(ctx, (Event) notification.getData());
                break;
            case "contact":
                intent = getContactIntent(ctx, (Contact) notification.getData());
                break;
            default:
                break;
        }
        return intent;
    }

    private static Intent getEventIntent(Context ctx, Event event) {
        Intent intent = new Intent(ctx, EventDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The whole Event and its id both go in as extras; event must not be null, because getId
        // is called on it.
        intent.putExtra(EventDetailsActivity.EXTRA_EVENT, event);
        intent.putExtra(EventDetailsActivity.EXTRA_EVENT_ID, event.getId());
        intent.putExtra(EventDetailsActivity.EXTRA_SYNC_IF_POSSIBLE, Boolean.FALSE);
        return intent;
    }

    private static Intent getContactIntent(Context ctx, Contact contact) {
        Intent intent = new Intent(ctx, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The contact object is not put in the intent; only this screen tag is passed to
        // HomeActivity.
        intent.putExtra(HomeActivity.EXTRA_SCREEN_TAG, "MY_CONTACTS");
        return intent;
    }
}
