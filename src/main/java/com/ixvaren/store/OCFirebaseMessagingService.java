/*
 * Receives Firebase Cloud Messaging events. Each data message becomes a system notification, and
 * tapping it opens OCAndroidStoreActivity with the message's notification_id, redirect_route and
 * redirect_param extras, the same keys OCHelper.getOCARoute reads. A new token is sent on a
 * background thread to the device-registration URL built by OCHelper.getFCMRegisterURL.
 */
package com.ixvaren.store;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.HttpURLConnection;
import java.net.URL;

public class OCFirebaseMessagingService extends FirebaseMessagingService {

    //Firebase Service Class

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Only messages with a data payload reach this call; a message with no data entries
            // shows nothing here.
            sendNotification(remoteMessage);
        }
    }

    //Send the new FCM token to the store, off the main thread
    @Override
    public void onNewToken(final String token) {
        // The request runs on its own thread, away from the main thread, and nothing waits for it,
        // so a failure is only logged and the token is not sent again.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(OCHelper.getFCMRegisterURL(token)).openConnection();
                // getResponseCode sends the GET request and waits for the status; the response
                // body is never read.
                Log.i(OCAndroidStoreConfig.TAG, "Device registration: HTTP " + connection.getResponseCode());
            } catch (Exception e) {
                Log.e(OCAndroidStoreConfig.TAG, "Device registration failed", e);
            }
        }).start();
    }

    /**
     * Create and show a custom notification containing the received FCM message.
     *
     * @param remote_message FCM message received.
     */
    private void sendNotification(RemoteMessage remote_message) {

        Intent intent = new Intent(this, OCAndroidStoreActivity.class);
        // Absent keys put null extras, which OCHelper.getOCARoute treats as empty strings.
        intent.putExtra("notification_id",remote_message.getData().get("notification_id"));
        intent.putExtra("redirect_route",remote_message.getData().get("redirect_route"));
        intent.putExtra("redirect_param",remote_message.getData().get("redirect_param"));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int notification_id = 0;
        try {
            // For example, "42" gives 42, while a missing or non-numeric value such as "abc"
            // throws NumberFormatException and leaves 0.
            notification_id = Integer.parseInt(remote_message.getData().get("notification_id"));
        } catch (NumberFormatException e) {
            //No numeric notification_id: 0 is used
        }
        // The id is also the request code, so messages with different ids get separate
        // PendingIntents that keep their own extras, and FLAG_ONE_SHOT lets each one fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notification_id /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(remote_message.getData().get("short_title"))
                .setContentText(remote_message.getData().get("short_description"))
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A later message with the same id replaces the shown notification, so all messages
        // without a numeric id share slot 0.
        notificationManager.notify(notification_id /* ID of notification */, notificationBuilder.build());
    }
}
