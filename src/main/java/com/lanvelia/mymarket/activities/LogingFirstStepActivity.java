/*
 * Serves as the entry screen that sends a user to password login, to registration, to an external
 * shop page, or to a device-bound login without an account. At creation it loads the first stored
 * connect record and, only if one exists, the first stored profile from Realm; the profile's
 * session is later handed to registration. Login without an account needs READ_PHONE_STATE: the
 * button either requests it, with the permission callback resuming the flow, or reads the device
 * id directly, and both paths call loginWithoutAccount. That method registers the device id
 * remotely, stores the returned session in Realm, marks it as the logged-in one and opens the main
 * screen in a fresh task.
 */
package com.lanvelia.mymarket.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.user.registrationwithoutaccount.UserRegistrationDeviceIDRequest;
import com.lanvelia.mymarket.api.model.respones.user.connect.UserConnectResult;
import com.lanvelia.mymarket.api.model.respones.user.registrationwithoutaccount.UserRegistrationDeviceIDResult;
import com.lanvelia.mymarket.api.model.respones.user.show.User;
import com.lanvelia.mymarket.api.model.respones.user.show.UserShowResult;
import com.lanvelia.mymarket.api.webclient.IMetroCcApi;
import com.lanvelia.mymarket.api.webclient.ServiceGenerator;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.tools.AndroidUtils;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UiUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Objects;

public class LogingFirstStepActivity extends AppCompatActivity {

    /**
     * Opens the login screen with the newsletter-registration extra set to true; a null clicked
     * view does nothing.
     */
    private View.OnClickListener mOnClickButtonEnterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v != null){

                Intent intent = FlavorLoginActivity.createIntent(LogingFirstStepActivity.this);

                intent.putExtra("ARG_SHOW_REGISTER_NEwSLETTER", true);

                LogingFirstStepActivity.this.startActivity(intent);
                LogingFirstStepActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    };

    private View.OnClickListener mOnClickButtonRegister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v != null){

                // The session comes from the profile loaded in setupData, so it is null when no
                // connect record or no profile was stored.
                Intent registerUserIntent = RegisterUserFirstStepActivity.createIntent(LogingFirstStepActivity.this, mUserShowResult != null ? mUserShowResult.getSession() : null);
                LogingFirstStepActivity.this.startActivity(registerUserIntent);
                LogingFirstStepActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    };

    /**
     * Request code sent with the phone-state permission request; the permission callback decides
     * by the permission state alone, not by this code.
     */
    public static final int REQUEST_READ_PHONE_STATE = 20201;
    private View.OnClickListener mOnClickButtonLoginWithoutAccount = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v != null){

                // mDeviceId must be set before loginWithoutAccount runs, because the request is
                // built from it; when the permission is missing, the flow continues in
                // onRequestPermissionsResult instead.
                if (ActivityCompat.checkSelfPermission(LogingFirstStepActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){

                    ActivityCompat.requestPermissions(LogingFirstStepActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
                }else{

                    mDeviceId = AndroidUtils.getDeviceUniqueId(LogingFirstStepActivity.this);
                    loginWithoutAccount();
                }

            }
        }
    };

    private View.OnClickListener buyOnlineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://eshop.example"));
            // Hands the address to whichever app handles ACTION_VIEW; this screen is not finished,
            // so it stays in the back stack.
            startActivity(i);
        }
    };

    private static final String TAG = "LogingFirstStepActivity";
    private Button mButtonRegister;
    private Dialog mWaitingDialog;
    /**
     * Device identifier read after the phone-state permission is granted; it is sent in the
     * registration request and used to look up a stored profile.
     */
    private String mDeviceId;
    /**
     * The two user results start as unmanaged copies from setupData and are replaced after a
     * device login; mRegistrationDeviceIDResult holds the last value from onNext so that
     * onComplete can check it.
     */
    private UserConnectResult mUserConnectResult;
    private UserShowResult mUserShowResult;
    private UserRegistrationDeviceIDResult mRegistrationDeviceIDResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MmEventManager.getInstance().setFirebaseScreenName("LogingFirstStep", getClass().getName(), this);
        // Runs before setContentView because it only reads Realm, and the register listener later
        // reads mUserShowResult.
        setupData();
        setContentView(R.layout.activity_login_step_one);
        UiUtils.setupStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));

        // Created once here and reused by every device-login attempt, which shows it and dismisses
        // it in both onError and onComplete.
        mWaitingDialog = UiUtils.createWaitingDialogWithBackground(this, getString(R.string.waiting), ContextCompat.getColor(this, R.color.colorPrimary));

        Button buttonEntrance = findViewById(R.id.Btn_Loging_LoginStepOneActivity);
        Button buttonLoginWithoutAccount = findViewById(R.id.Btn_LoginWithoutAccount_LoginStepOneActivity);
        mButtonRegister = findViewById(R.id.Btn_Register_LoginStepOneActivity);
        View buyOnlineButton = findViewById(R.id.Btn_BuyOnline_LoginStepOneActivity);

        UiUtils.setupStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));

        mButtonRegister.setOnClickListener(mOnClickButtonRegister);
        buttonEntrance.setOnClickListener(mOnClickButtonEnterListener);
        buttonLoginWithoutAccount.setOnClickListener(mOnClickButtonLoginWithoutAccount);
        buyOnlineButton.setOnClickListener(buyOnlineClickListener);
    }

    private void setupData() {

        // copyFromRealm detaches the results so their fields stay readable apart from this Realm
        // instance; a profile is looked up only when a connect record exists, so mUserShowResult
        // stays null otherwise.
        Realm realm = Realm.getDefaultInstance();
        UserConnectResult connectResult = realm.where(UserConnectResult.class).findFirst();

        if (connectResult != null){

            mUserConnectResult = realm.copyFromRealm(connectResult);

            UserShowResult userShowResult = realm.where(UserShowResult.class).findFirst();

            if (userShowResult != null){

                mUserShowResult = realm.copyFromRealm(userShowResult);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // The outcome is read from the live permission state rather than from grantResults or
        // requestCode, so any grant leads to the device login and a refusal shows the explanation
        // dialog.
        if (ActivityCompat.checkSelfPermission(LogingFirstStepActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            mDeviceId = AndroidUtils.getDeviceUniqueId(LogingFirstStepActivity.this);
            loginWithoutAccount();

        }else {
            UiUtils.createNotificationDialog(LogingFirstStepActivity.this, R.string.dont_so_permission_explanation_prompt).show();
        }
    }

    /**
     * Sends the device id on a new thread and handles the results on the main thread. Success
     * needs all three of a non-null result, return code 1 and a non-null session; a result with
     * code 2, or no onNext at all, ends in the error toast.
     */
    private void loginWithoutAccount() {

        mWaitingDialog.show();

        UserRegistrationDeviceIDRequest userRegistrationDeviceIDRequest = new UserRegistrationDeviceIDRequest(mDeviceId);
        IMetroCcApi api = ServiceGenerator.createService(IMetroCcApi.class);
        api.userRegistrationDeviceID(userRegistrationDeviceIDRequest)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DisposableObserver<UserRegistrationDeviceIDResult>() {
                    @Override
                    public void onNext(UserRegistrationDeviceIDResult result) {
                        // Only the latest emission is kept; it is examined in onComplete, not
                        // here.
                        mRegistrationDeviceIDResult = result;

                    }

                    @Override
                    public void onError(Throwable e) {
                        mWaitingDialog.dismiss();
                        mButtonRegister.setEnabled(true);

                        Log.i(TAG, "RegisterUserActivity { mOnClickListenerRegister } --> onComplete()");
                        Toast.makeText(LogingFirstStepActivity.this, R.string.an_unexpected_error_occurred, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onComplete() {

                    Log.i(TAG, "RegisterUserActivity { mOnClickListenerRegister } --> onComplete()");

                    mButtonRegister.setEnabled(true);
                    mWaitingDialog.dismiss();

                    Log.i(TAG, "onComplete()");

                    if (mRegistrationDeviceIDResult != null && mRegistrationDeviceIDResult.getReturnCode() == 1 && mRegistrationDeviceIDResult.getSession() != null) {

                        Realm realm = Realm.getDefaultInstance();

                        // Looked up by device id before the transaction starts; a match with
                        // return code 1 or more is reused instead of creating a new profile.
                        UserShowResult userShowResultByDeviceID = realm.where(UserShowResult.class).equalTo("deviceID", mDeviceId).findFirst();

                        realm.beginTransaction();

                        // The third argument sets the new record as logged in, and the loop below
                        // keeps it so because its session matches.
                        mUserConnectResult = new UserConnectResult(mRegistrationDeviceIDResult.getReturnCode(), mRegistrationDeviceIDResult.getSession(), true);

                        // When a stored profile is reused, the new connect record is written and
                        // the profile takes the new session. The loop below then flags only rows
                        // whose session equals the new one.
                        if (userShowResultByDeviceID != null && userShowResultByDeviceID.getReturnCode() >= 1){

                            realm.insertOrUpdate(mUserConnectResult);
                            userShowResultByDeviceID.setSession(mUserConnectResult.getSession());
                            mUserShowResult = userShowResultByDeviceID;

                        }else {

                            realm.insertOrUpdate(mUserConnectResult);
                            // A fresh profile with empty texts, one null field and all nine flags
                            // true, tied to the new session and device id and carrying the connect
                            // record's return code.
                            mUserShowResult = new UserShowResult(mUserConnectResult.getSession(), "", false, mUserConnectResult.getReturnCode(),
                                    mDeviceId,null, "", "", "", "", "", "", true, true, true, true, true, true, true, true, true);
                            realm.insertOrUpdate(mUserShowResult);
                        }

                        // Queried inside the transaction, so it includes the record just written;
                        // with stored sessions A and B and new session C, after the loop only C is
                        // flagged and A and B are cleared.
                        RealmResults<UserConnectResult> results = realm.where(UserConnectResult.class).findAll();

                        // Only the session just obtained is marked as logged in
                        for (UserConnectResult result : results) {

                            // Objects.equals also accepts a null stored session, which simply
                            // counts as no match.
                            if (Objects.equals(result.getSession(), mUserConnectResult.getSession())){

                                result.setUserLoggedIn(true);

                            }else{

                                result.setUserLoggedIn(false);
                            }
                        }

                        realm.commitTransaction();
                        // The main screen reads the session of the DataManager's user.
                        DataManager.getInstance().setUser(new User(mUserConnectResult.getSession()));

                        Intent mainActivity = MainActivity.createIntent(LogingFirstStepActivity.this);
                        // Clearing the task removes this screen and any earlier ones, so going
                        // back does not return to the login flow.
                        mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mainActivity.putExtra("ARG_USER_CONNECT_RESULT", mUserConnectResult);
                        mainActivity.putExtra("ARG_USER_SHOW_RESULT", mUserShowResult);
                        LogingFirstStepActivity.this.startActivity(mainActivity);
                        LogingFirstStepActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        mWaitingDialog.dismiss();

                        LogingFirstStepActivity.this.finish();

                    }else{
                        // The waiting dialog was already dismissed above, so a failed code leaves
                        // the user on this screen with only the toast.
                        Toast.makeText(LogingFirstStepActivity.this, R.string.an_unexpected_error_occurred, Toast.LENGTH_LONG).show();
                    }
                }
            });
    }

    /**
     * Plain explicit intent with no extras or flags; callers add any they need.
     */
    public static Intent createIntent(Context context){

        return new Intent(context, LogingFirstStepActivity.class);
    }
}
