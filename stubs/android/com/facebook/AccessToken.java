/*
 * Stand-in for the Facebook SDK's AccessToken (Facebook sign-in is an outside service): the token
 * of the signed-in account. The current token is kept in memory and in the app's
 * SharedPreferences (loaded again by FacebookSdk.sdkInitialize); changing it tells the
 * AccessTokenTrackers. refreshCurrentAccessTokenAsync asks the stand-in service on the main
 * looper: while the setting "mymarket.facebook.account" still names the token's user, the token is
 * renewed and the refresh's callback told; otherwise the session has ended and the current token
 * becomes null.
 */
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public final class AccessToken {

    private static final long SIXTY_DAYS = 60L * 24 * 60 * 60 * 1000;
    private static final String CACHE_KEY = "com.facebook.AccessTokenManager.CachedAccessToken";

    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;
    private final Date expires;
    private final Date lastRefresh;

    public AccessToken(String accessToken, String applicationId, String userId, Collection<String> permissions,
                       Collection<String> declinedPermissions, Date expirationTime, Date lastRefreshTime) {
        // Only the token and user id are checked here, while the SDK's constructor also rejects an
        // empty applicationId.
        if (accessToken == null || accessToken.isEmpty() || userId == null || userId.isEmpty()) {
            throw new IllegalArgumentException("accessToken and userId must not be empty");
        }
        this.token = accessToken;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(permissions != null ? new LinkedHashSet<>(permissions) : new LinkedHashSet<>());
        this.declinedPermissions = Collections.unmodifiableSet(declinedPermissions != null ? new LinkedHashSet<>(declinedPermissions) : new LinkedHashSet<>());
        long now = System.currentTimeMillis();
        // With no expiration date the token lasts sixty days (5,184,000,000 ms) from now, while
        // the SDK defaults to its far-future maximum date.
        this.expires = expirationTime != null ? expirationTime : new Date(now + SIXTY_DAYS);
        this.lastRefresh = lastRefreshTime != null ? lastRefreshTime : new Date(now);
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }

    public Date getExpires() {
        return expires;
    }

    public Date getLastRefresh() {
        return lastRefresh;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    // ---------------------------------------------------------------- the current token

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static boolean isCurrentAccessTokenActive() {
        AccessToken token = getCurrentAccessToken();
        return token != null && !token.isExpired();
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old;
        synchronized (AccessToken.class) {
            old = current;
            current = accessToken;
            save(accessToken);
        }
        if (!Objects.equals(old, accessToken)) {
            // Trackers are told at once on the calling thread, while the SDK passes the change to
            // them through a local broadcast.
            AccessTokenTracker.tell(old, accessToken);
        }
    }

    /** Told how a refresh ended; a refresh that fails leaves the current token as it was. */
    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }

    public static void refreshCurrentAccessTokenAsync(AccessTokenRefreshCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken old = getCurrentAccessToken();
            // With no current token the refresh ends silently and the callback hears nothing,
            // while the SDK reports OnTokenRefreshFailed.
            if (old == null) {
                return;
            }
            FacebookAccount account;
            try {
                account = FacebookAccount.fromSettings();
            } catch (FacebookException e) {
                account = null;
            }
            if (account != null && account.id.equals(old.userId)) {
                setCurrentAccessToken(new AccessToken(old.token, old.applicationId, old.userId, old.permissions,
                        old.declinedPermissions, null, null));
                callback.OnTokenRefreshed(getCurrentAccessToken());
            } else {
                // A user that no longer matches clears the token and profile, and
                // OnTokenRefreshFailed is never called.
                setCurrentAccessToken(null);
                Profile.setCurrentProfile(null);
            }
        });
    }

    static synchronized void loadCurrent(Context context) {
        current = FacebookSdk.load(CACHE_KEY, AccessToken::fromJson);
    }

    private static void save(AccessToken token) {
        try {
            FacebookSdk.save(CACHE_KEY, token == null ? null : new JSONObject().put("token", token.token)
                    .put("application_id", token.applicationId).put("user_id", token.userId)
                    .put("permissions", new JSONArray(token.permissions))
                    .put("declined_permissions", new JSONArray(token.declinedPermissions))
                    .put("expires_at", token.expires.getTime()).put("last_refresh", token.lastRefresh.getTime()));
        } catch (JSONException e) {
            throw new FacebookException("Cannot save the access token", e);
        }
    }

    private static AccessToken fromJson(JSONObject json) throws JSONException {
        return new AccessToken(json.getString("token"), json.optString("application_id", null), json.getString("user_id"),
                strings(json.getJSONArray("permissions")), strings(json.getJSONArray("declined_permissions")),
                new Date(json.getLong("expires_at")), new Date(json.getLong("last_refresh")));
    }

    private static Set<String> strings(JSONArray array) throws JSONException {
        Set<String> set = new LinkedHashSet<>();
        for (int i = 0; i < array.length(); i++) {
            set.add(array.getString(i));
        }
        return set;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccessToken)) {
            return false;
        }
        AccessToken other = (AccessToken) o;
        return token.equals(other.token) && Objects.equals(applicationId, other.applicationId)
                && userId.equals(other.userId) && permissions.equals(other.permissions)
                && declinedPermissions.equals(other.declinedPermissions) && expires.equals(other.expires)
                && lastRefresh.equals(other.lastRefresh);
    }

    @Override
    public int hashCode() {
        return Objects.hash(token, applicationId, userId, permissions, declinedPermissions, expires, lastRefresh);
    }

    @Override
    public String toString() {
        return "{AccessToken token:ACCESS_TOKEN_REMOVED permissions:" + permissions + "}";
    }
}
