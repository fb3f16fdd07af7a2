/*
 * Stand-in for the Facebook SDK's Profile: the signed-in user's public profile, set by the
 * stand-in login from the account setting and kept, like the token, in the app's
 * SharedPreferences.
 */
package com.facebook;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class Profile {

    private static final String CACHE_KEY = "com.facebook.ProfileManager.CachedProfile";

    private static Profile current;

    private final String id;
    private final String firstName;
    private final String middleName;
    private final String lastName;
    private final String name;

    /**
     * The SDK's constructor also takes a link Uri, which this one lacks.
     */
    public Profile(String id, String firstName, String middleName, String lastName, String name) {
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("id must not be empty");
        }
        this.id = id;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    /**
     * Setting the profile tells no ProfileTracker here, while the SDK broadcasts each change to
     * its trackers.
     */
    public static synchronized void setCurrentProfile(Profile profile) {
        current = profile;
        try {
            FacebookSdk.save(CACHE_KEY, profile == null ? null : new JSONObject().put("id", profile.id)
                    .putOpt("first_name", profile.firstName).putOpt("middle_name", profile.middleName)
                    .putOpt("last_name", profile.lastName).putOpt("name", profile.name));
        } catch (JSONException e) {
            throw new FacebookException("Cannot save the profile", e);
        }
    }

    static synchronized void loadCurrent(Context context) {
        current = FacebookSdk.load(CACHE_KEY, o -> new Profile(o.getString("id"), o.optString("first_name", null),
                o.optString("middle_name", null), o.optString("last_name", null), o.optString("name", null)));
    }

    @Override
    public String toString() {
        return "Profile{" + id + ", " + name + "}";
    }
}
