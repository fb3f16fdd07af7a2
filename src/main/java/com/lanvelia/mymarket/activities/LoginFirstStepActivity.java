/*
 * First screen for a signed-out user, offering four routes: log in, register, open the online shop
 * in a browser, or continue without an account. The no-account route asks the server for a
 * device-based session, stores the resulting user in the shared DataManager and clears the
 * forced-logout flag. It then restarts the main screen as a fresh task so that this screen is
 * gone.
 */
package com.lanvelia.mymarket.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.user.registrationwithoutaccount.UserRegistrationDeviceIDRequest;
import com.lanvelia.mymarket.api.model.respones.user.registrationwithoutaccount.UserRegistrationDeviceIDResult;
import com.lanvelia.mymarket.api.model.respones.user.show.User;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.api.services.UserService;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UserPreferences;

public class LoginFirstStepActivity extends FlavorBaseActivity {

    /**
     * Opens the login screen with the ARG_SHOW_REGISTER_NEwSLETTER extra set to true.
     */
    private View.OnClickListener mOnClickButtonEnterListener = view -> {
        if (view != null) {
            Intent i = FlavorLoginActivity.createIntent(LoginFirstStepActivity.this);
            i.putExtra("ARG_SHOW_REGISTER_NEwSLETTER", true);
            startActivity(i);
        }
    };

    private final View.OnClickListener mOnClickButtonRegister = view -> startActivity(new Intent(this, RegisterActivity.class));

    /**
     * The waiting dialog is hidden in both callbacks, so it never stays up after the call returns.
     */
    private final View.OnClickListener mOnClickButtonLoginWithoutAccount = view -> {
        showWaitingDialog();
        UserRegistrationDeviceIDRequest request = new UserRegistrationDeviceIDRequest();
        UserService.registerWithDevice(request, new ServiceListener<UserRegistrationDeviceIDResult>() {
            @Override
            public void onServerCallSucceeded(UserRegistrationDeviceIDResult result) {
                hideWaitingDialog();
                // The server session becomes the current user, and the forced-logout flag is
                // cleared before the main screen starts.
                User user = new User(result.getSession());
                DataManager.getInstance().setUser(user);
                UserPreferences.setForceLogOut(false);
                Intent intent = FlavorMainActivity.createIntent(LoginFirstStepActivity.this);
                // NEW_TASK together with CLEAR_TASK removes every earlier activity, so pressing
                // back from the main screen cannot return to the login flow.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onServerCallFailed(String errorMessage) {
                hideWaitingDialog();
                // The waiting dialog is closed first, and the message then goes to the shared
                // error handler; the user stays on this screen.
                handleServerError(errorMessage);
            }
        });
    };

    private View.OnClickListener buyOnlineClickListener = view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example")));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_step_one);

        Button btnLogin = findViewById(R.id.Btn_Loging_LoginStepOneActivity);
        Button btnLoginWithoutAccount = findViewById(R.id.Btn_LoginWithoutAccount_LoginStepOneActivity);
        Button btnRegister = findViewById(R.id.Btn_Register_LoginStepOneActivity);


        btnRegister.setOnClickListener(mOnClickButtonRegister);
        btnLogin.setOnClickListener(mOnClickButtonEnterListener);
        btnLoginWithoutAccount.setOnClickListener(mOnClickButtonLoginWithoutAccount);

        findViewById(R.id.Btn_BuyOnline_LoginStepOneActivity).setOnClickListener(buyOnlineClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the analytics screen name on resume; onPause closes the same "Login" page, so
        // the two calls bracket each visible period.
        MmEventManager.getInstance().setFirebaseScreenName("Login");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("Login");
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginFirstStepActivity.class);
    }
}
