/*
 * Renews the stored user's server session by signing in again, through Facebook when a Facebook
 * access token exists and otherwise with the stored email and password. A successful sign-in
 * writes the new session into the user and stores that user in DataManager. Every path, including
 * having no user or no credentials, ends in one call to onRefreshFinished with the outcome, which
 * subclasses override to continue their own flow.
 */
package com.lanvelia.mymarket.activities;

import android.text.TextUtils;

import com.facebook.AccessToken;
import com.lanvelia.mymarket.api.model.requests.user.connect.LoginRequest;
import com.lanvelia.mymarket.api.model.requests.user.facebook.ContinueWithFacebookRequest;
import com.lanvelia.mymarket.api.model.respones.user.connect.LoginResult;
import com.lanvelia.mymarket.api.model.respones.user.facebook.userregistrationfacebookid.ContinueWithFacebookResult;
import com.lanvelia.mymarket.api.model.respones.user.show.User;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.api.services.UserService;
import com.lanvelia.mymarket.data.DataManager;

public class BaseRefreshActivity extends FlavorBaseActivity {

    protected void refreshSession(User user) {
        // A Facebook token takes priority when there is a stored user to renew.
        if (user != null && AccessToken.getCurrentAccessToken() != null) {
            refreshSessionWithFacebook(AccessToken.getCurrentAccessToken().getToken(), user);
        } else if (user != null && user.getEmail() != null && !user.getEmail().isEmpty()) {
            refreshSessionWithEmail(user);
        } else {
            onRefreshFinished(false);
        }
    }

    private void refreshSessionWithEmail(final User user) {

        if (user != null) {
            final LoginRequest request = new LoginRequest(
                    user.getEmail(),
                    user.getPassword()
            );

            UserService.login(request, new ServiceListener<LoginResult>() {
                @Override
                public void onServerCallSucceeded(LoginResult result) {
                    // Only the session is replaced; the user's other stored fields are kept.
                    user.setSession(result.getSession());
                    DataManager.getInstance().setUser(user);
                    onRefreshFinished(true);
                }

                @Override
                public void onServerCallFailed(String error) {
                    onRefreshFinished(false);
                }
            });
        } else {
            onRefreshFinished(false);
        }
    }

    private void refreshSessionWithFacebook(String fbToken, final User user) {
        // An empty token string fails the refresh without contacting the server.
        if (!TextUtils.isEmpty(fbToken)) {
            // The stored user's Facebook id, email and names are sent with the current token.
            UserService.continueWithFacebook(new ContinueWithFacebookRequest(
                            user.getFacebookID(),
                            user.getEmail(),
                            user.getFirstname(),
                            user.getLastname(),
                            fbToken
                    ),
                    new ServiceListener<ContinueWithFacebookResult>() {
                        @Override
                        public void onServerCallSucceeded(ContinueWithFacebookResult result) {
                            user.setSession(result.getSession());
                            DataManager.getInstance().setUser(user);
                            onRefreshFinished(true);
                        }

                        @Override
                        public void onServerCallFailed(String error) {
                            onRefreshFinished(false);
                        }
                    });
        } else {
            onRefreshFinished(false);
        }
    }

    /**
     * Empty by default; subclasses override it to receive the true or false outcome of
     * refreshSession.
     */
    protected void onRefreshFinished(boolean success) {

    }

}
