/*
 * Sends custom analytics events to both Firebase Analytics and the Facebook app events logger
 * through one shared instance that is created on first use. The screen-name methods turn into
 * screen_view events with their names passed as parameters, so all logging flows through
 * logCustomEvents.
 */
package com.lanvelia.mymarket.tools;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvelia.mymarket.ApplicationBase;

public class MmEventManager {

    private static MmEventManager mInstance;

    private final FirebaseAnalytics firebaseAnalytics;
    private final AppEventsLogger fbAnalytics;

    /**
     * Both loggers are given the application context, so the instance holds no activity.
     */
    private MmEventManager() {

        this.firebaseAnalytics = FirebaseAnalytics.getInstance(ApplicationBase.getAppContext());
        this.fbAnalytics = AppEventsLogger.newLogger(ApplicationBase.getAppContext());
    }

    public static MmEventManager getInstance() {

        if (mInstance == null) {

            mInstance = new MmEventManager();

        }

        return mInstance;
    }

    // params are key/value pairs
    public void logCustomEvents(String event, String... params) {

        Bundle bundle = null;

        // Fewer than two params leave the bundle null, and the event is sent with no parameters.
        // For example, ("buy", "item", "milk", "qty", "2") yields item=milk and qty=2.
        if (params != null && params.length >= 2) {
            bundle = new Bundle();

            for (int i = 0; i < params.length; i  += 2) {
                bundle.putString(params[i], params[i + 1]);
            }

        }


        this.firebaseAnalytics.logEvent(event, bundle);
        // The Facebook event carries a value of 1.0 alongside the same bundle.
        this.fbAnalytics.logEvent(event, 1.0, bundle);

    }

    public void setFirebaseScreenName(String screenName) {
        logCustomEvents(FirebaseAnalytics.Event.SCREEN_VIEW, FirebaseAnalytics.Param.SCREEN_NAME, screenName);
    }

    public void setFirebaseScreenName(String screenName, String screenClass, Activity activity) {
        logCustomEvents(FirebaseAnalytics.Event.SCREEN_VIEW, FirebaseAnalytics.Param.SCREEN_NAME, screenName,
                FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
    }

    public void onPageEnd(String pageId) {
    }

}
