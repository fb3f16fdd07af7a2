/*
 * Reads and writes a few user flags and strings in the app's default SharedPreferences, which are
 * fetched each time from the application context. Each setter saves with apply, which updates
 * memory at once and writes to disk in the background, so a getter called right afterwards sees
 * the new value. Defaults differ by key: booleans read as true until set, the profile picture
 * reads as null, and the carousel identifier reads as an empty string.
 */
package com.lanvelia.mymarket.tools;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanvelia.mymarket.ApplicationBase;

public class UserPreferences {

    /**
     * This is a prefix: the user id is appended so each user gets its own flag. For example, uid
     * "42" is stored under SHOW_SYNC_LISTS_MESSAGE_42.
     */
    private static final String SHOW_SYNC_LISTS_MESSAGE = "SHOW_SYNC_LISTS_MESSAGE_";
    private static final String FB_PROFILE_PIC = "FB_PROFILE_PIC";
    private static final String FORCE_LOG_OUT = "FORCE_LOG_OUT";
    private static final String VIEWED_HUNT_INIT_ONCE = "VIEWED_HUNT_INIT_ONCE";
    /**
     * The stored key is this string value, not the constant's name, so changing the string would
     * leave values saved under the old key unread.
     */
    private static final String CAROUSEL_IDENTIFIER = "CAROUSER_IDENTIFIER";

    public static boolean getShowSyncListsMessage(String uid) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getAppContext());

        // An unset key reads as true, so the flag stays on for that uid until false is stored.
        return preferences.getBoolean(SHOW_SYNC_LISTS_MESSAGE + uid, true);

    }

    public static void setShowSyncListsMessage(String uid, boolean status) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getAppContext());

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(SHOW_SYNC_LISTS_MESSAGE + uid, status);

        editor.apply();

    }

    public static String getFbProfilePic() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getAppContext());
        return preferences.getString(FB_PROFILE_PIC, null);

    }

    public static void setFbProfilePic(String url) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getAppContext());
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(FB_PROFILE_PIC, url);
        editor.apply();

    }

    /**
     * Returns a boxed Boolean, though getBoolean never yields null here.
     */
    public static Boolean forceLogOut() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getAppContext());

        // Reads true on a fresh install until setForceLogOut stores false.
        return preferences.getBoolean(FORCE_LOG_OUT, true);

    }

    public static void setForceLogOut(boolean status) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getAppContext());

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(FORCE_LOG_OUT, status);
        editor.apply();

    }

    public static Boolean viewedHuntInitOnce() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getAppContext());

        return preferences.getBoolean(VIEWED_HUNT_INIT_ONCE, true);
    }

    public static void setViewedHuntInitOnce(boolean status) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getAppContext());
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(VIEWED_HUNT_INIT_ONCE, status);

        editor.apply();
    }

    public static String getCarouselIdentifier() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getAppContext());

        // Empty when never set or after removeCarouselIdentifier, so callers test with isEmpty
        // rather than for null.
        return preferences.getString(CAROUSEL_IDENTIFIER, "");

    }

    public static void removeCarouselIdentifier() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getAppContext());

        SharedPreferences.Editor editor = preferences.edit();
        // Unlike storing an empty string, removing the key makes later reads fall back to the
        // default.
        editor.remove(CAROUSEL_IDENTIFIER);
        editor.apply();

    }

    public static void setCarouselIdentifier(String identifier) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getAppContext());
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(CAROUSEL_IDENTIFIER, identifier);

        editor.apply();

    }


}
