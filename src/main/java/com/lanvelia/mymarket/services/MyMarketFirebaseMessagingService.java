/*
 * Receives push data messages, stores each one as a notification record in the default Realm, logs
 * a delivery event, and then posts a system notification. onMessageReceived drops any message
 * whose data has no "id" key. doPostManLogic reads the fields and works out the expiry, persists
 * the record and hands it to sendNotification. sendNotification picks the activity a tap opens
 * from whether the app is visible. Any exception in doPostManLogic is caught and printed, so a bad
 * message produces neither a stored record nor a notification.
 */
package com.lanvelia.mymarket.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.activities.NotificationIntermediateActivity;
import com.lanvelia.mymarket.activities.FlavorSplashActivity;
import com.lanvelia.mymarket.notifications.model.MyMarketNotification;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.MyLifecycleHandler;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Service for receiving Firebase messages
 */
public class MyMarketFirebaseMessagingService extends FirebaseMessagingService {

    public static final String CAROUSEL_IDENTIFIER = "CAROUSER_IDENTIFIER";

    /**
     * Data-less messages and messages without an id stop here silently: nothing is stored, logged
     * or shown.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only data messages that carry an "id" are handled
        if (remoteMessage.getData() != null) {
            if(remoteMessage.getData().size() > 0){
                if(remoteMessage.getData().containsKey("id")){
                    doPostManLogic(remoteMessage);
                }
            }

        }
    }

    /**
     * Runs the whole pipeline in one try block. A non-numeric id, a Realm error or a failure in
     * sendNotification ends it at the catch below, and later steps are skipped.
     */
    private void doPostManLogic(RemoteMessage remoteMessage) {
        try {
            // Crashlytics is set up only when Fabric has not been initialised yet in this process,
            // so repeated messages do not initialise it again.
            if (!Fabric.isInitialized()) {
                Fabric.with(getApplicationContext(), new Crashlytics());
            }
            FirebaseAnalytics.getInstance(this);

            // Missing "title", "body" or "carouselIdentifier" keys give null, and those nulls are
            // passed on unchanged to the record and the notification.
            final String title = remoteMessage.getData().get("title");
            final String message = remoteMessage.getData().get("body");
            String messageId = remoteMessage.getData().get("id");
            String carouselIdentifier = remoteMessage.getData().get("carouselIdentifier");
            String dateTimeStringExp = remoteMessage.getData().get("expires");

            // The expected text is day/month/two-digit year followed by 24-hour time with seconds,
            // parsed in the device's default locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault());
            Date dateTimeExp;

            try {
                // A missing "expires" key gives null, and parse rejects it by throwing; that case
                // and any text that does not match the pattern both fall into the one-week
                // default.
                dateTimeExp = dateFormat.parse(dateTimeStringExp);
            } catch (Exception e) {
                e.printStackTrace();
                // Missing or invalid expiry date: expire one week from now
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.WEEK_OF_YEAR, 1);
                dateTimeExp = cal.getTime();
            }
            // Integer.valueOf throws on a missing or non-numeric id, which aborts before anything
            // is stored. The expiry is kept as epoch milliseconds.
            MyMarketNotification myMarketNotification = new MyMarketNotification(Integer.valueOf(messageId),
                    title,
                    message,
                    dateTimeExp.getTime(),
                    carouselIdentifier);

            // The whole message is stored before it is shown, so a store failure means no
            // notification appears.
            // The message id is the record key, so a repeated id overwrites the earlier stored
            // notification; a failed store cancels the transaction, and the instance is closed.
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.executeTransaction(r -> r.insertOrUpdate(myMarketNotification));
            }

            // Logged only after the store has succeeded; the id is sent back as text.
            MmEventManager.getInstance().logCustomEvents("notification_delivered",
                    "notificationId", String.valueOf(myMarketNotification.getMessageId()));

            sendNotification(title,
                    message,
                    myMarketNotification,
                    getApplicationContext());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds and posts one notification for a stored message, using the message id both as the
     * PendingIntent request code and as the notification id.
     */
    public void sendNotification(final String title, final String messageBody, final MyMarketNotification myMarketNotification, final Context context) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O. Creating a channel that already exists leaves the
        // user's settings for it in place, so calling this on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel androidChannel = new NotificationChannel(getString(R.string.default_notification_channel_id),
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(androidChannel);
            }
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,
                getString(R.string.default_notification_channel_id));


        Intent intent;
        // When the app is not visible a tap opens the splash activity, and otherwise the
        // intermediate activity. Both get the record under "ARG_NEW_NOTIFICATION", which needs
        // MyMarketNotification to be Serializable or Parcelable.
        if (!MyLifecycleHandler.isAppVisible()) {
            intent = new Intent(context, FlavorSplashActivity.class);
            intent.putExtra("ARG_NEW_NOTIFICATION", myMarketNotification);

        } else {
            intent = new Intent(context, NotificationIntermediateActivity.class);
            intent.putExtra("ARG_NEW_NOTIFICATION", myMarketNotification);
        }

        // The message id is the request code, so each notification keeps its own PendingIntent and
        // FLAG_UPDATE_CURRENT only replaces the extras of a message sent again with the same id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, myMarketNotification.getMessageId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        notificationBuilder.setSmallIcon(R.drawable.notif_icon);

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(messageBody);
        notificationBuilder.setContentIntent(pendingIntent);

        // Because the id is reused here, a second message with the same id replaces the
        // notification already on screen instead of adding another.
        notificationManager.notify(myMarketNotification.getMessageId(), notificationBuilder.build());
    }


}
