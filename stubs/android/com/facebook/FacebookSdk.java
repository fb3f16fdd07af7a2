/*
 * Stand-in for the Facebook SDK's FacebookSdk (Facebook sign-in is an outside service): keeps the
 * application context. sdkInitialize loads the current AccessToken and Profile saved in the app's
 * SharedPreferences (as the SDK caches them), and a new application (each Robolectric test) drops
 * the token trackers of the previous one.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (applicationContext != application) {
            applicationContext = application;
            AccessTokenTracker.forgetAll();
            AccessToken.loadCurrent(application);
            Profile.loadCurrent(application);
        }
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }

    /** The app id from the manifest meta-data "com.facebook.sdk.ApplicationId", if any. */
    public static String getApplicationId() {
        Context context = applicationContext;
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get("com.facebook.sdk.ApplicationId") != null) {
                    return String.valueOf(info.metaData.get("com.facebook.sdk.ApplicationId"));
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // no meta-data: fall through
            }
        }
        return "stand-in-app";
    }

    private static SharedPreferences preferences() {
        Context context = applicationContext;
        return context == null ? null
                : context.getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", Context.MODE_PRIVATE);
    }

    interface JsonReader<T> {
        T read(JSONObject json) throws JSONException;
    }

    /** What the reader makes of the JSON saved under key, or null; a value it cannot read is removed. */
    static <T> T load(String key, JsonReader<T> reader) {
        SharedPreferences preferences = preferences();
        String json = preferences == null ? null : preferences.getString(key, null);
        if (json != null) {
            try {
                return reader.read(new JSONObject(json));
            } catch (JSONException | IllegalArgumentException e) {
                preferences.edit().remove(key).apply();
            }
        }
        return null;
    }

    /** Saves the JSON under key in the app's SharedPreferences, or removes it when null. */
    static void save(String key, JSONObject json) {
        SharedPreferences preferences = preferences();
        if (preferences != null && json == null) {
            preferences.edit().remove(key).apply();
        } else if (preferences != null) {
            preferences.edit().putString(key, json.toString()).apply();
        }
    }
}
