/*
 * Receives Firebase Cloud Messaging messages and turns each one into a system notification.
 * onMessageReceived picks the path. A message whose data map is empty is shown from its
 * notification title and body, and one with data is shown from the map's title, body, item_type
 * and item_id. Both paths post on the same channel id, creating the channel on API 26 and later,
 * under a random notification id. Tapping opens ViewDetailsProductActivity with a product id
 * extra, except for data messages of type Ads, which have no tap action.
 */
package com.valnemex.android.sham_pro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class FireBasePushNotifications extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);


        /// show Notification
        if (message.getData().isEmpty()) {
            // This path expects a notification payload whenever the data map is empty, because it
            // reads the title and body from getNotification().
            showNotification(message.getNotification().getTitle(),
                    message.getNotification().getBody());
        } else {
            showNotification(message.getData());
        }
    }

    private void showNotification(Map<String, String> data) {
        Log.e("data", data.toString());

        // The data payload must contain title, body, item_type and item_id, because each value is
        // dereferenced with toString().
        String title = data.get("title").toString();
        String message = data.get("body").toString();
        String type = data.get("item_type").toString();
        // item_id must be numeric, since parseInt throws otherwise. It is parsed to an int and
        // turned back into a string for the intent extra.
        int id = Integer.parseInt(data.get("item_id").toString());
        //building notification
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        String CHANNEL_ID = "valnemex.android.sham_pro.notify";
        CharSequence name = "Notification";

        Intent resultIntent = new Intent(FireBasePushNotifications.this, ViewDetailsProductActivity.class);
        resultIntent.putExtra("KEY_ID_Product",String.valueOf(id));
        // Request code 1 is fixed and FLAG_UPDATE_CURRENT is set, so each new notification
        // rewrites the extras of the one shared PendingIntent. Every posted notification then
        // opens the id from the most recent message.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(FireBasePushNotifications.this, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Notification channels exist from API 26 (O). Below that level the notification is posted
        // without one.
        NotificationChannel mChannel = null;

        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
        Log.e("itemType", type);

        // Ads notifications get no content intent, so tapping one only dismisses it through
        // setAutoCancel.
        if (type.equals("Ads")) {
            if (mChannel != null) {
                mChannel.setDescription("Code Here1");
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.BLUE);
                mChannel.enableLights(true);
                // Creating a channel that already exists with this id does not reset the user's
                // settings for it, so calling this for every message is allowed.
                notificationManager.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
            mBuilder
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentInfo("Info1");

            Random random = new Random();
            // A random id keeps each notification from replacing the previous one, which would
            // happen if they shared an id.
            int m = random.nextInt();
            notificationManager.notify(m, mBuilder.build());
        } else {
            if (mChannel != null) {
                mChannel.setDescription("Code Here");
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.BLUE);
                mChannel.enableLights(true);
                notificationManager.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
            mBuilder
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(title)
                    .setContentText(message).setContentInfo("Info")
                    .setContentIntent(resultPendingIntent)
            ;

            Random random = new Random();
            int m = random.nextInt();
            notificationManager.notify(m, mBuilder.build());
        }

    }


    private void showNotification(String title, String message) {


        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        String CHANNEL_ID = "valnemex.android.sham_pro.notify";
        CharSequence name = "Notification";

        Intent resultIntent = new Intent(FireBasePushNotifications.this, ViewDetailsProductActivity.class);

        // Messages without data carry no product id, so the details screen always receives "1"
        // from this path.
        resultIntent.putExtra("KEY_ID_Product","1");

        PendingIntent resultPendingIntent = PendingIntent.getActivity(FireBasePushNotifications.this, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel is needed only on API 26 and later, where the builder's channel id must
        // refer to a created channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel;
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription("Code Here");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mChannel.enableLights(true);
            notificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        mBuilder
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(message).setContentIntent(resultPendingIntent);

        Random random = new Random();
        int m = random.nextInt();
        notificationManager.notify(m, mBuilder.build());
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is only logged here and is not sent anywhere from this method.
        Log.e("FireBaseToken", token);
    }
}
