/*
 * Stand-in for the Facebook SDK's AccessTokenTracker: told when the current AccessToken changes
 * (AccessToken.setCurrentAccessToken, a refresh, LoginManager's login or logout). As in the SDK,
 * a new tracker starts tracking at once.
 */
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AccessTokenTracker {

    private static final List<AccessTokenTracker> TRACKING = new CopyOnWriteArrayList<>();

    private volatile boolean tracking;

    public AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        if (!tracking) {
            tracking = true;
            TRACKING.add(this);
        }
    }

    public void stopTracking() {
        if (tracking) {
            tracking = false;
            TRACKING.remove(this);
        }
    }

    public boolean isTracking() {
        return tracking;
    }

    static void tell(AccessToken oldToken, AccessToken newToken) {
        for (AccessTokenTracker tracker : TRACKING) {
            if (tracker.tracking) {
                tracker.onCurrentAccessTokenChanged(oldToken, newToken);
            }
        }
    }

    static void forgetAll() {
        for (AccessTokenTracker tracker : TRACKING) {
            tracker.tracking = false;
        }
        TRACKING.clear();
    }
}
