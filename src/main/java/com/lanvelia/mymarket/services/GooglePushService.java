/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification.
 * onMessageReceived takes the title, body and data payload from the message, saves any carousel
 * identifier to default preferences, logs a delivery event and then hands off to sendNotification.
 * sendNotification makes sure the notification channel exists on Android O and later. It then
 * posts a notification whose tap opens NotificationIntermediateActivity with the push id attached.
 * That id string serves as both the PendingIntent request code and the notification id, so it must
 * parse as an int.
 */
package com.lanvelia.mymarket.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.activities.NotificationIntermediateActivity;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.Utils;

public class GooglePushService extends FirebaseMessagingService {

    /**
     * Key in default shared preferences that holds the most recent carousel identifier received in
     * a push.
     */
    public static final String CAROUSEL_IDENTIFIER = "CAROUSER_IDENTIFIER";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        FirebaseAnalytics.getInstance(this);

        // A data-only push has no notification part; its title and body then come from the data.
        // Falls back to the app name when the push carries no title.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String notificationTitle = notification != null ? notification.getTitle() : remoteMessage.getData().get("title");
        notificationTitle = notificationTitle != null ? notificationTitle : getString(R.string.app_name);
        String notificationMessage = notification != null ? notification.getBody() : remoteMessage.getData().get("body");

        // The data map becomes a Bundle, which the carouselIdentifier and id lookups below read by
        // key.
        Bundle notificationData = Utils.mapToBundle(remoteMessage.getData());

        // The carousel identifier is saved under CAROUSEL_IDENTIFIER in default shared preferences
        // so other screens can read it after the push arrives.
        if (notificationData.containsKey("carouselIdentifier"))
        {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            sharedPreferences.edit().putString(CAROUSEL_IDENTIFIER, notificationData.getString("carouselIdentifier")).apply();
        }

        // Pushes without an id share the fallback "999", so each of them replaces the previous one
        // shown under that id and reuses its PendingIntent.
        String notificationId;
        if (notificationData.containsKey("id"))
        {
            notificationId = notificationData.getString("id");
        }
        else
        {
            notificationId = "999";
        }

        MmEventManager.getInstance().logCustomEvents("notification_delivered", "notificationId", String.valueOf(notificationId));

        sendNotification(notificationTitle, notificationMessage, notificationId, getApplicationContext());
    }

    /**
     * Integer.parseInt turns notificationId into the request code before anything is posted, so an
     * id such as "abc" throws NumberFormatException and nothing is shown. An id such as "42" posts
     * notification 42 and replaces any notification already shown under 42.
     */
    public void sendNotification(String notificationsTitle, String bodyText, String notificationId, Context context) {

        // To android O, we need to create a NotificationChannel
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists adds no second channel, so doing this on
        // every push is harmless, but it does not change the importance of an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if (notificationManager != null)
            {
                NotificationChannel notificationChannel = new NotificationChannel(
                        context.getResources().getString(R.string.default_notification_channel_id),
                        context.getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_HIGH);

                notificationChannel.enableLights(false);
                notificationChannel.setVibrationPattern(new long[] { 0L });
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // The builder targets the same channel id, so on O and later the channel's settings govern
        // how the notification alerts.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.default_notification_channel_id));
        notificationBuilder.setSmallIcon(R.drawable.notif_icon);
        notificationBuilder.setContentTitle(notificationsTitle);
        notificationBuilder.setContentText(bodyText);
        // On O and later the channel decides the sound, so this setting takes effect only on older
        // versions.
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        Intent notificationIntent = new Intent(context, NotificationIntermediateActivity.class);
        notificationIntent.putExtra("EXTRA_NOTIFICATION_ID", notificationId);

        // The notification id is the request code, so each notification keeps its own PendingIntent
        // and FLAG_UPDATE_CURRENT only replaces the extras of one sent again with the same id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(notificationId), notificationIntent
                , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);

        notificationManager.notify(Integer.parseInt(notificationId), notificationBuilder.build());
    }
}
