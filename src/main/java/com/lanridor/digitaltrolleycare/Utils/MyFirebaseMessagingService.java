/*
 * Runs as the app's Firebase Cloud Messaging service. A refreshed token is saved under FCM_TOKEN,
 * which LoginActivity reads when it sends fcm_id. Each incoming message becomes a system
 * notification, and tapping it opens NotificationsActivity with isFromNotification set.
 */
package com.lanridor.digitaltrolleycare.Utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanridor.digitaltrolleycare.Activities.NotificationsActivity;
import com.lanridor.digitaltrolleycare.R;

/**
 * Keeps the FCM token that the app sends to the server as fcm_id, and shows each push message as
 * a notification that opens the notification list.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "complaints";

    @Override
    public void onNewToken(@NonNull String token) {
        SharedPreferenceManager prefManager = new SharedPreferenceManager(this);
        prefManager.connectDB();
        prefManager.setString("FCM_TOKEN", token);
        prefManager.closeDB();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // The data fields are the fallback. When the message has a notification payload, its title
        // and body replace them, and either value may be null.
        String title = remoteMessage.getData().get("title");
        String body = remoteMessage.getData().get("body");
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        }
        Intent intent = new Intent(this, NotificationsActivity.class);
        intent.putExtra("isFromNotification", true);
        // NEW_TASK is needed to start an activity from a service. CLEAR_TOP brings an open
        // notification list forward and closes the screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with UPDATE_CURRENT makes all these notifications share one
        // PendingIntent, whose extras the latest message refreshes. Android 12 and later require a
        // mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0. Creating a channel that already exists does not
        // add a new one, so doing it for every message is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Complaints", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The id is the current time cut to an int, so each message gets its own notification
        // instead of replacing the last one. Two messages in the same millisecond would share an
        // id.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
