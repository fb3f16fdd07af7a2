/*
 * Tells whether any activity of the app is in the foreground by counting onActivityStarted and
 * onActivityStopped callbacks in two static counters shared by all instances. The app counts as
 * visible while starts outnumber stops; the other callbacks do nothing.
 */
package com.lanvelia.mymarket.tools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started and stopped activities, so the push service can tell whether the app
 * is in front.
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private static int started;
    private static int stopped;

    public static boolean isAppVisible() {
        // One activity started and none stopped gives 1 > 0, so visible. After it stops, 1 > 1 is
        // false. Both counters only ever grow.
        return started > stopped;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++started;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stopped;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
