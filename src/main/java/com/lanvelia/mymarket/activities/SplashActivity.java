/*
 * Runs the start-up sequence for the splash screen. It records data from a tapped banner
 * notification, may force a logout, asks for the notification permission on newer API levels, and
 * then hands over to the subclass through getRemoteConfigData. checkMinVersion compares the app's
 * version with the server's minimum. An outdated app gets an update dialog. Otherwise a stored
 * user goes through a Facebook token refresh, baseInit and a session refresh, and
 * onRefreshFinished then reloads the user and the faved shop. The login path ends in
 * decideWhereToGo, which opens the next screen and finishes this activity.
 */
package com.lanvelia.mymarket.activities;

import android.Manifest.permission;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.minversion.CheckMinVersionRequest;
import com.lanvelia.mymarket.api.model.requests.user.show.GetUserRequest;
import com.lanvelia.mymarket.api.model.respones.minversion.CheckMinVersionResponse;
import com.lanvelia.mymarket.api.model.respones.stores.Shop;
import com.lanvelia.mymarket.api.model.respones.user.show.User;
import com.lanvelia.mymarket.api.services.ResourceService;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.api.services.ShopService;
import com.lanvelia.mymarket.api.services.UserService;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UserPreferences;
import com.lanvelia.mymarket.tools.Utils;

import java.util.ArrayList;

public abstract class SplashActivity extends BaseRefreshActivity {

    /**
     * Called directly when no permission needs asking, otherwise from onRequestPermissionsResult
     * once the user answers, so start-up goes on whether or not the permission is granted.
     */
    protected abstract void getRemoteConfigData();

    /* ---------------------  Method Overrides  ---------------------  */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Utils.updateWidgetPoints(this);

        handleNotificationData();

        // The forced logout happens before the permission step and before any version or session
        // check.
        if (UserPreferences.forceLogOut()) {
            logOut();
        }


        // Handle push notification permissions.
        askPushPermissionsIfNeeded();
    }

    /**
     * Check if we need to ask for the permission to send push notifications.
     */
    private void askPushPermissionsIfNeeded() {
        ArrayList<String> permissions = new ArrayList<>();
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). Below that the
        // list stays empty and remote config loads at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission.POST_NOTIFICATIONS);
            }
        }

        if (permissions.size() > 0) {
            // onRequestPermissionsResult does not check request code 100 or the grant results; it
            // continues either way.
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 100);
        } else {
            getRemoteConfigData();
        }

    }

    /**
     * On Request Permissions Result.
     * Always update remote config data.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getRemoteConfigData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MmEventManager.getInstance().setFirebaseScreenName("Splash");
    }


    /* ---------------------  Auxiliary Methods  ---------------------  */
    protected void checkMinVersion() {
        ResourceService.getVersion(new CheckMinVersionRequest(), new ServiceListener<CheckMinVersionResponse>() {
            @Override
            public void onServerCallSucceeded(CheckMinVersionResponse checkMinVersionResponse) {
                // Passes when the built-in DataManager.MIN_VERSION is at least the server's
                // Android version. For example, 40 against a server value of 41 shows the update
                // dialog.
                if (DataManager.MIN_VERSION >= checkMinVersionResponse.getAndroidVersion()) {
                    if (DataManager.getInstance().getUser() != null) {
                        refreshFbAccessToken();
                    } else {
                        decideWhereToGo();
                    }
                } else {
                    // Avoids showing a dialog for an activity that is already going away.
                    if (!isFinishing()) {
                        Utils.createTwoOptionDialog(SplashActivity.this, R.string.app_needs_update, R.string.app_needs_updated_btn_text,
                                (dialog, which) -> {
                                    final String appPackageName = getPackageName();
                                    // Tries the store app's market scheme first. If no app handles
                                    // it, this falls back to the store's web page for the same
                                    // package.
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                    // Closes the splash once the store has been opened.
                                    finish();
                                }, R.string.cancel_caps, null)
                                .show();
                    }
                }
            }

            @Override
            public void onServerCallFailed(String message) {
                handleServerError(message);
            }
        });
    }

    public static Intent createIntent(Context context) {
        // Targets FlavorSplashActivity rather than this abstract class.
        return new Intent(context, FlavorSplashActivity.class);
    }


    /**
     * Open the next screen: the consent or main screen for a stored user,
     * otherwise the login screen.
     */
    private void decideWhereToGo() {
        if (DataManager.getInstance().getUser() != null) {
            Profile.getCurrentProfile();
            Profile currentProfile = Profile.getCurrentProfile();
            if (currentProfile != null | DataManager.getInstance().getUser() != null) {
                updateShoppingLists(null);
                // If user has not consented for personal data processing, let him consent
                Intent intent = consentOrMainIntent(DataManager.getInstance().getUser());
                // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back on
                // the next screen does not return to the splash.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                Intent intent = LoginFirstStepActivity.createIntent(SplashActivity.this);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ARG_SHOW_REGISTER_NEwSLETTER", true);
                startActivity(intent);
            }
            finish();
        } else {
            // With no stored user, the login screen opens without clearing the task; finish()
            // below still removes the splash.
            Intent intent = LoginFirstStepActivity.createIntent(SplashActivity.this);
            intent.putExtra("ARG_SHOW_REGISTER_NEwSLETTER", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Initialize the accessTokenTracker if the fb access token has changed
     * or we need to refresh the value.
     */
    private void refreshFbAccessToken() {
        // Only a user with a current Facebook token waits on the token refresh; everyone else goes
        // straight to baseInit.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            // The tracker fires once after a refresh that changes the token, stops itself, logs
            // out if the token was lost and continues with session refresh either way.
            AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    this.stopTracking();
                    if (currentAccessToken == null)
                        logOut();
                    baseInit();
                }
            };
            // Tracking starts before the async refresh, so a token change caused by the refresh is
            // not missed.
            accessTokenTracker.startTracking();
            // A refresh that fails leaves the token as it was, so the tracker is not told: the
            // session refresh goes on from here.
            AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                @Override
                public void OnTokenRefreshed(AccessToken accessToken) {
                }

                @Override
                public void OnTokenRefreshFailed(FacebookException exception) {
                    // The isTracking check stops baseInit from running twice if the tracker
                    // already fired and stopped itself.
                    if (accessTokenTracker.isTracking()) {
                        accessTokenTracker.stopTracking();
                        baseInit();
                    }
                }
            });
        } else {
            baseInit();
        }
    }


    /**
     * Refresh the session if there is a stored user with a non-empty email,
     * otherwise continue to the next screen.
     */
    private void baseInit() {
        // A stored user with an empty email skips the session refresh and goes straight to
        // decideWhereToGo.
        if (DataManager.getInstance().getUser() != null && (DataManager.getInstance().getUser() == null || !DataManager.getInstance().getUser().getEmail().isEmpty())) {
            refreshSession(DataManager.getInstance().getUser());
        } else {
            decideWhereToGo();
        }
    }

    /**
     * Once the session is refreshed we get the full user information,
     * update the {@link DataManager} and the Favourite Shop.
     * @param success if the session response was successful
     */
    @Override
    protected void onRefreshFinished(boolean success) {
        if (!success) {
            //Without a proper session the user is logged out.
            logOut();
            decideWhereToGo();
        } else {
            GetUserRequest getUserRequest = new GetUserRequest(DataManager.getInstance().getUser().getSession());
            UserService.getUser(getUserRequest, new ServiceListener<User>() {
                @Override
                public void onServerCallSucceeded(User user) {
                    if (DataManager.getInstance().getUser() != null) {
                        // Copies the stored session onto the newly fetched user, because the whole
                        // user object is replaced next.
                        user.setSession(DataManager.getInstance().getUser().getSession());
                        DataManager.getInstance().setUser(user);
                        // updateFavShop works through a service callback, so decideWhereToGo may
                        // open the next screen before the faved shop is set.
                        updateFavShop();
                        decideWhereToGo();
                    } else {
                        // If the stored user was cleared while the request ran, the fetched user
                        // is dropped and treated like a lost session.
                        logOut();
                        decideWhereToGo();
                    }
                }

                @Override
                public void onServerCallFailed(String message) {
                    logOut();
                    decideWhereToGo();
                }
            });
        }
    }


    private void handleNotificationData() {

        try {
            // contains notification data
            if (getIntent().getExtras() != null) {
                //banner notifications
                if (getIntent().getExtras().containsKey("carouselIdentifier") && getIntent().getExtras().containsKey("id")) {
                    String carouselIdentifierValue = getIntent().getExtras().getString("carouselIdentifier");
                    // Both keys must be present. The carousel identifier is saved to preferences,
                    // and the click is logged with the notification id.
                    UserPreferences.setCarouselIdentifier(carouselIdentifierValue);

                    String notificationId = getIntent().getExtras().getString("id");
                    MmEventManager.getInstance().logCustomEvents("notification_clicked_from_banner", "notificationId", String.valueOf(notificationId));

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Clears all of the app's notifications once a banner notification has been
                    // handled.
                    notificationManager.cancelAll();
                }
            }
        } catch (Exception e) {
            // Any exception while reading the extras still clears the notifications and lets
            // start-up go on.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }


    private void updateFavShop(){
        // A shop id of 0 means no favourite is fetched.
        if (DataManager.getInstance().getUser().getShopid() != 0) {
            ShopService.getShops(new ServiceListener<ArrayList<Shop>>() {
                @Override
                public void onServerCallSucceeded(ArrayList<Shop> shops) {
                    // Linear search by id that stops at the first match; if nothing matches, the
                    // faved shop stays unchanged.
                    for (Shop favedShop : shops) {
                        if (favedShop.getShopId() == DataManager.getInstance().getUser().getShopid()) {
                            DataManager.getInstance().setFavedShop(favedShop);
                            break;
                        }
                    }
                }

                // Failure is ignored, so the faved shop keeps its previous value.
                @Override
                public void onServerCallFailed(String errorMessage) {

                }

            });
        }
    }
}
