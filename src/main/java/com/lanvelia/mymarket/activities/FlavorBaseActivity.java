package com.lanvelia.mymarket.activities;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanvelia.mymarket.api.model.requests.user.edit.UpdateUserRequest;
import com.lanvelia.mymarket.api.model.respones.user.edit.UpdateUserResult;
import com.lanvelia.mymarket.api.model.respones.user.show.User;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.api.services.UserService;
import com.lanvelia.mymarket.data.DataManager;

/**
 * Base activity for the flavor: the contests menu gate is read from Remote Config, and the user is
 * synced with the Firebase push token.
 */
public class FlavorBaseActivity extends BaseActivity {
    @Override
    public boolean shouldShowMyContestsOption() {

        boolean showsMyContestsForProperties = FirebaseRemoteConfig.getInstance().getBoolean("showsMyContests"); // for everyone

        if (isMyContestsTester())
        {
            // A tester sees contests whenever contest data exists, even if the public flag is off.
            if(DataManager.getInstance().getContestsData() != null && !DataManager.getInstance().getUser().getEmail().isEmpty())
                return true;
            else
                return showsMyContestsForProperties && DataManager.getInstance().getContestsData() != null;
        }
        else
        {
                return showsMyContestsForProperties && DataManager.getInstance().getContestsData() != null;
        }
    }

    /**
     * Whether Remote Config names the user a contests tester. contains() is a substring check on
     * the raw config string, so an email that is part of a listed address also matches.
     */
    protected boolean isMyContestsTester() {
        boolean showsMyContestsForTestingForProperties = FirebaseRemoteConfig.getInstance().getBoolean("showsMyContestsForTesting");
        String emailsForTesting = FirebaseRemoteConfig.getInstance().getString("testingUsers"); // See enabled for these users.
        return showsMyContestsForTestingForProperties && DataManager.getInstance().getUser() != null && emailsForTesting.contains(DataManager.getInstance().getUser().getEmail());
    }

    /**
     * The consent screen for a user who has not consented to personal data processing yet (a GDPR
     * timestamp starting with "0001"), otherwise the main screen.
     */
    protected Intent consentOrMainIntent(User user) {
        if (user.getGdprSubmittedAt() != null && user.getGdprSubmittedAt().startsWith("0001")) {
            return ConsentActivity.createIntent(this);
        }
        return FlavorMainActivity.createIntent(this);
    }

    /**
     * Store the push token to the application, where we have a user session.
     * We check if the pushToken is different and if there is a session to update.
     */
    @Override
    protected void updatePushToken() {
        // With no user there is no session to update, so no token is requested.
        if(DataManager.getInstance().getUser() == null)
            return;
        FirebaseMessaging.getInstance().getToken()
            .addOnSuccessListener(firebaseToken -> {
                // The user is read again inside the callback, since the token arrives
                // asynchronously; if the user was cleared in between, this throws.
                String localPushToken = DataManager.getInstance().getUser().getFirebaseId();
                if (localPushToken == null || !localPushToken.equals(firebaseToken)) {
                    final User user = DataManager.getInstance().getUser();
                    // This changes the stored user object itself, so the new id is set locally
                    // even if the server call fails; a failure is ignored without a retry.
                    user.setFirebaseId(firebaseToken);

                    UpdateUserRequest request = new UpdateUserRequest(
                            user.getSession(),
                            user.getEmail(),
                            user.getFirstname(),
                            user.getLastname(),
                            user.getPhone(),
                            user.getFacebookID(),
                            user.getFirebaseId()
                    );
                    UserService.updateUser(request, new ServiceListener<UpdateUserResult>() {
                        @Override
                        public void onServerCallSucceeded(UpdateUserResult result) {
                            DataManager.getInstance().setUser(user);

                        }

                        @Override
                        public void onServerCallFailed(String error) {
                        }
                    });
                }

        });

    }
}
