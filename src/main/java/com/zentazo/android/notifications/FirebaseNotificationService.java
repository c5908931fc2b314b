package com.zentazo.android.notifications;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zentazo.android.data.Notification;
import com.zentazo.android.network.Logger;
import com.zentazo.android.utils.NotificationUtils;

import org.json.JSONException;

/**
 * Receives the push messages: each one is stored as a Notification, with its event or contact
 * synced, and shown as a system notification.
 */
public class FirebaseNotificationService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            NotificationUtils.sendNotification(getApplicationContext(), Notification.Builder.from(remoteMessage));
        } catch (JSONException e) {
            Logger.ERROR(e);
        }
    }
}
