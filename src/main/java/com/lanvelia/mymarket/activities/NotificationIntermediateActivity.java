/*
 * Acts as a pass-through screen for notification taps. It cancels every notification the app has
 * posted and logs the tapped notification's id when the Intent carries one. It then starts the
 * main screen in a fresh task and closes itself.
 */
package com.lanvelia.mymarket.activities;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.tools.MmEventManager;

public class NotificationIntermediateActivity extends FlavorBaseActivity {

    public static final String IS_APP_VISIBLE = "IS_APP_VISIBLE";
    public static final String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_intermediate);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        // The id is read as a String extra, so a sender must put it with putExtra(String, String).
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_NOTIFICATION_ID))
            MmEventManager.getInstance().logCustomEvents("notification_clicked_from_banner", "notificationId", getIntent().getExtras().getString(EXTRA_NOTIFICATION_ID));
        Intent intent = FlavorMainActivity.createIntent(this);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Together with NEW_TASK, this clears the existing task, so the main screen becomes its
        // only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Finishing right away keeps this screen out of the back stack.
        finish();
    }
}
