/*
 * Stand-in for the Facebook SDK's LoginResult: the token of a successful login and the
 * permissions granted and declined.
 */
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginResult {

    private final AccessToken accessToken;
    private final Set<String> recentlyGrantedPermissions;
    private final Set<String> recentlyDeniedPermissions;

    public LoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions, Set<String> recentlyDeniedPermissions) {
        this.accessToken = accessToken;
        this.recentlyGrantedPermissions = Collections.unmodifiableSet(new LinkedHashSet<>(recentlyGrantedPermissions));
        this.recentlyDeniedPermissions = Collections.unmodifiableSet(new LinkedHashSet<>(recentlyDeniedPermissions));
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return recentlyGrantedPermissions;
    }

    public Set<String> getRecentlyDeniedPermissions() {
        return recentlyDeniedPermissions;
    }
}
