/*
 * Signs the user in either with the typed e-mail and password or through a Facebook login, and
 * both paths end in loadUser, which fetches the user for the new session, stores it in DataManager
 * and replaces the task with the screen consentOrMainIntent picks. The Facebook path runs in
 * stages: LoginManager's result reaches callbackManager through onActivityResult, then a Graph
 * "me" request reads the profile, the profile is written to Realm, and the server is called with
 * the Facebook token. Each server path shows the waiting dialog first and hides it on failure or
 * once loadUser's user request returns.
 */
package com.lanvelia.mymarket.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.FacebookData;
import com.lanvelia.mymarket.api.model.requests.user.connect.LoginRequest;
import com.lanvelia.mymarket.api.model.requests.user.facebook.ContinueWithFacebookRequest;
import com.lanvelia.mymarket.api.model.requests.user.show.GetUserRequest;
import com.lanvelia.mymarket.api.model.respones.user.connect.LoginResult;
import com.lanvelia.mymarket.api.model.respones.user.facebook.userregistrationfacebookid.ContinueWithFacebookResult;
import com.lanvelia.mymarket.api.model.respones.user.show.User;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.api.services.UserService;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UserPreferences;

import org.json.JSONObject;

import java.util.Arrays;

import io.realm.Realm;

/**
 * The login screen: e-mail and password, or continue with Facebook; then consent or main.
 */
public class FlavorLoginActivity extends FlavorBaseActivity {

    /**
     * Receives Facebook login results only because onActivityResult forwards them to it; the
     * callback registered in onCreate fires through this manager.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private EditText emailEditText;
    private EditText passwordEditText;

    public static Intent createIntent(Context context) {
        return new Intent(context, FlavorLoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailEditText = findViewById(R.id.EdTxt_Email_LoginActivity);
        passwordEditText = findViewById(R.id.EdTxt_Password_LoginActivity);
        findViewById(R.id.Btn_Login_LoginActivity).setOnClickListener(view -> login());
        // The "email" read permission is what lets the Graph request below return an email field;
        // without it that field comes back empty.
        findViewById(R.id.Btn_Facebook_LoginActivity).setOnClickListener(view ->
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile")));
        findViewById(R.id.TxtVw_ForgotPassword_LoginActivity).setOnClickListener(view -> {
            // The URL comes from Remote Config via the splash screen; when it is empty the tap
            // does nothing.
            if (!TextUtils.isEmpty(DataManager.getInstance().getResetPassUrl()))
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DataManager.getInstance().getResetPassUrl())));
        });
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult loginResult) {
                continueWithFacebook(loginResult.getAccessToken());
            }

            // Nothing is shown yet at this point, so there is no dialog to hide and the screen
            // stays as it was.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                handleServerError(null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MmEventManager.getInstance().setFirebaseScreenName("Login");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the FacebookCallback above would never be called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void login() {
        final String email = emailEditText.getText().toString().trim();
        final String password = passwordEditText.getText().toString();
        // Checked before showWaitingDialog, so the early return leaves no dialog to hide.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            handleServerError(getString(R.string.empty_fields_error));
            return;
        }
        showWaitingDialog();
        UserService.login(new LoginRequest(email, password), new ServiceListener<LoginResult>() {
            @Override
            public void onServerCallSucceeded(LoginResult result) {
                // The dialog stays up here and is hidden by loadUser; the typed password travels
                // on so it is stored with the user.
                loadUser(result.getSession(), password);
            }

            @Override
            public void onServerCallFailed(String error) {
                hideWaitingDialog();
                handleServerError(error);
            }
        });
    }

    private void continueWithFacebook(AccessToken accessToken) {
        showWaitingDialog();
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (JSONObject object, com.facebook.GraphResponse response) -> {
            // A null object means the Graph request failed, so the dialog is closed and no server
            // call is made.
            if (object == null) {
                hideWaitingDialog();
                handleServerError(null);
                return;
            }
            // optString yields "" rather than null for a missing field, e.g. when the user
            // withheld the e-mail permission.
            String id = object.optString("id");
            String email = object.optString("email");
            // The profile is saved in the default Realm in its own transaction before the server
            // call, so it is kept even if that call fails.
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.insertOrUpdate(new FacebookData(id, "https://graph.facebook.com/" + id + "/picture?type=large",
                    object.optString("name"), email, object.optString("gender")));
            realm.commitTransaction();
            UserService.continueWithFacebook(new ContinueWithFacebookRequest(id, email, object.optString("first_name"),
                    object.optString("last_name"), accessToken.getToken()), new ServiceListener<ContinueWithFacebookResult>() {
                @Override
                public void onServerCallSucceeded(ContinueWithFacebookResult result) {
                    // A Facebook session has no password, so null is stored with the user.
                    loadUser(result.getSession(), null);
                }

                @Override
                public void onServerCallFailed(String error) {
                    hideWaitingDialog();
                    handleServerError(error);
                }
            });
        });
        Bundle parameters = new Bundle();
        // Every key read with optString above must be listed here; a field left out comes back as
        // "".
        parameters.putString("fields", "id,name,email,first_name,last_name,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Loads the user of a new session and saves it, with its password for the session refresh.
     */
    private void loadUser(final String session, final String password) {
        UserService.getUser(new GetUserRequest(session), new ServiceListener<User>() {
            @Override
            public void onServerCallSucceeded(User user) {
                hideWaitingDialog();
                // The user returned by the server is given the session and password before it is
                // stored.
                user.setSession(session);
                user.setPassword(password);
                DataManager.getInstance().setUser(user);
                UserPreferences.setForceLogOut(false);
                Intent intent = consentOrMainIntent(user);
                // Clearing the task removes this screen and any earlier ones, so Back does not
                // return to login.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onServerCallFailed(String error) {
                hideWaitingDialog();
                handleServerError(error);
            }
        });
    }
}
