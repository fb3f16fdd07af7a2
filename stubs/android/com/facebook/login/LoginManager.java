/*
 * Stand-in for the Facebook SDK's LoginManager (Facebook sign-in is an outside service): the
 * login opens no Facebook screen; on the main looper, the callback registered last answers with
 * the account named by the system property "mymarket.facebook.account" ("id|email|firstName|
 * lastName"): a new AccessToken and Profile become current and onSuccess is called. With the
 * property unset the user "cancels" (onCancel); a malformed one gives onError.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAccount;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {

    private static LoginManager instance;

    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // Any non-null manager is accepted, while the SDK rejects one not made by
        // CallbackManager.Factory.
        if (callbackManager == null) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public synchronized void unregisterCallback(CallbackManager callbackManager) {
        if (this.callbackManager == callbackManager) {
            this.callbackManager = null;
            this.callback = null;
        }
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final Set<String> asked = permissions != null ? new LinkedHashSet<>(permissions) : new LinkedHashSet<>();
        for (String permission : asked) {
            if (permission != null && (permission.startsWith("publish") || permission.startsWith("manage"))) {
                throw new FacebookException("Cannot pass a publish or manage permission (" + permission + ") to a request for read authorization");
            }
        }
        // No login activity is started: the answer is posted to the main looper and needs no
        // CallbackManager.onActivityResult, unlike the SDK.
        new Handler(Looper.getMainLooper()).post(() -> deliver(asked));
    }

    private void deliver(Set<String> asked) {
        FacebookCallback<LoginResult> target;
        synchronized (this) {
            target = callback;
        }
        FacebookAccount account;
        try {
            account = FacebookAccount.fromSettings();
        } catch (FacebookException e) {
            if (target != null) {
                target.onError(e);
            }
            return;
        }
        if (account == null) {
            if (target != null) {
                target.onCancel();
            }
            return;
        }
        Set<String> granted = new LinkedHashSet<>(asked);
        Set<String> declined = new LinkedHashSet<>();
        if (account.email.isEmpty() && granted.remove("email")) {
            declined.add("email");
        }
        AccessToken token = new AccessToken("EAA" + UUID.randomUUID().toString().replace("-", ""),
                FacebookSdk.getApplicationId(), account.id, granted, declined, null, null);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(account.id, account.firstName, null, account.lastName, account.getName()));
        if (target != null) {
            target.onSuccess(new LoginResult(token, granted, Collections.unmodifiableSet(declined)));
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
