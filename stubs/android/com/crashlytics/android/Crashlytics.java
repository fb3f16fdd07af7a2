/*
 * Stand-in for Fabric Crashlytics (crash reporting service, shut down, not served): the kit the
 * app hands to Fabric.with; Fabric records it.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }
}
