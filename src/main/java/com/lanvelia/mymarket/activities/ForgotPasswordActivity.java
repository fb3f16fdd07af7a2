/*
 * Lets a user request a password reminder for an email address. onCreate reads the email and user
 * ID extras, inflates the layout, builds the API client, then finds views, colours the status bar,
 * attaches listeners and clears focus. That order matters because the listener and focus steps
 * dereference views found in setupView. A tap on the button validates the typed address, shows a
 * waiting dialog and sends the reminder request with the typed address and the intent's user ID.
 * The reply is reported as a long Toast.
 */
package com.lanvelia.mymarket.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.user.reminderpassword.UserReminderPasswordRequest;
import com.lanvelia.mymarket.api.model.respones.user.reminderpassword.UserReminderPasswordResult;
import com.lanvelia.mymarket.api.webclient.IMetroCcApi;
import com.lanvelia.mymarket.api.webclient.ServiceGenerator;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UiUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ForgotPasswordActivity extends AppCompatActivity {
    private Dialog mWaitingDialog;
    @ColorInt
    private int mPrimaryColor;
    private IMetroCcApi mMetroApiCalls;

    private static final String TAG = "ForgotPasswordActivity";

    private AppCompatEditText mEditTextEmail;
    private Button mButtonLogin;
    private ImageButton mButtonBack;

    public String mEmail;
    private String mUserId;

    private static final String ARG_USER_ID = "ARG_USER_ID";
    private static final String ARG_EMAIL = "ARG_EMAIL";

    /**
     * Any edit resets the text colour to dark, undoing the red colour that validateEmail applies
     * to an invalid address.
     */
    private TextWatcher mTextWatcherUserEmail = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mEditTextEmail.setTextColor(ContextCompat.getColor(ForgotPasswordActivity.this,android.R.color.background_dark));

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    // =============================================================================================
    // Click Listeners
    // =============================================================================================

    View.OnClickListener mOnClickListenerForgotPassword = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An invalid address stops here, and no dialog or request is started.
            if(validateEmail()){
                mWaitingDialog.show();
                // Disabling the button means repeated taps cannot send a second request; a failed
                // reminder enables it again for a retry.
                mButtonLogin.setEnabled(false);

                String lUsername = mEditTextEmail.getText().toString();

                // The request takes the text currently typed, not mEmail. The user ID comes from
                // the intent and is null when that extra was absent.
                UserReminderPasswordRequest lRequest = new UserReminderPasswordRequest(lUsername,mUserId);
                mMetroApiCalls.userReminderPassword(lRequest)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableObserver<UserReminderPasswordResult>() {
                            @Override
                            public void onNext(UserReminderPasswordResult value) {
                                // A return code of 1 shows the success message. A null reply or
                                // any other code shows the failure message. The dialog is closed
                                // in onComplete, not here.
                                if(value!=null&&value.getReturnCode()==1){
                                    Toast.makeText(ForgotPasswordActivity.this,R.string.remide_password_success_message,Toast.LENGTH_LONG).show();
                                }else{
                                    mButtonLogin.setEnabled(true);
                                    Toast.makeText(ForgotPasswordActivity.this,R.string.remide_password_fail_message,Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // After an error, RxJava does not call onComplete, so the waiting
                                // dialog must also be dismissed here.
                                mWaitingDialog.dismiss();
                                mButtonLogin.setEnabled(true);
                                Toast.makeText(ForgotPasswordActivity.this,R.string.remide_password_fail_message,Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onComplete() {
                                mWaitingDialog.dismiss();
                                Log.i(TAG,"onComplete()");
                            }
                        });
            }
        }
    };

    // =============================================================================================
    // Default Methods
    // =============================================================================================

    public static Intent createIntent(Context context, String aEmail,String aUserId){
        // The extras are stored under the same keys that getArguments reads back in onCreate.
        Intent lResultIntent = new Intent(context,ForgotPasswordActivity.class);
        lResultIntent.putExtra(ARG_EMAIL,aEmail);
        lResultIntent.putExtra(ARG_USER_ID,aUserId);
        return lResultIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MmEventManager.getInstance().setFirebaseScreenName("ForgotPassword",getClass().getName(),this);



        getArguments();
        setContentView(R.layout.activity_forgot_password);
        // The colour must be resolved before setupView, because the waiting dialog is built with
        // it.
        mPrimaryColor = ContextCompat.getColor(this,R.color.colorPrimary);
        mMetroApiCalls = ServiceGenerator.createService(IMetroCcApi.class);

        setupView();
        applyColor();
        setupListeners();
        clearFocus();
    }

    /**
     * If the intent or its extras are missing, mEmail and mUserId stay null.
     */
    public void getArguments(){
        Intent lIntent = getIntent();
        if(lIntent !=null){
            Bundle lBundle = lIntent.getExtras();
            if(lBundle!=null){
                mEmail = lBundle.getString(ARG_EMAIL);
                mUserId = lBundle.getString(ARG_USER_ID);
            }
        }
    }

    // =============================================================================================
    // Private Methods
    // =============================================================================================

    private void setupView(){
        // The dialog is created once per activity and then reused for every request.
        mWaitingDialog = UiUtils.createWaitingDialogWithBackground(this,getString(R.string.waiting),mPrimaryColor);

        // User Details
        mEditTextEmail = findViewById(R.id.EdtTxt_Username_ForgotePasswordActivity);
        mButtonLogin = findViewById(R.id.Btn_Login_ForgotePasswordActivity);

        mButtonBack = findViewById(R.id.Btn_Back_ForgotePasswordActivity);

    }

    private void applyColor(){
        UiUtils.setupStatusBarColor(this, mPrimaryColor);
    }

    private void setupListeners(){
        mButtonLogin.setOnClickListener(mOnClickListenerForgotPassword);
        mEditTextEmail.addTextChangedListener(mTextWatcherUserEmail);
        mButtonBack.setOnClickListener(mButtonBackClickListener);
    }

    private View.OnClickListener mButtonBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaves the screen with a fade in place of the default transition.
            onBackPressed();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    };

    private boolean validateEmail(){
        if(mEditTextEmail!=null) {
            String lUserEmail = mEditTextEmail.getText().toString();
            if (!isValidEmail(lUserEmail)) {
                mEditTextEmail.setTextColor(ContextCompat.getColor(this,R.color.button_red));
                Toast.makeText(this,R.string.err_msg_enter_user_email,Toast.LENGTH_LONG).show();
                requestFocus(mEditTextEmail);
                return false;
            } else {
                mEditTextEmail.setTextColor(ContextCompat.getColor(this,android.R.color.background_dark));
            }
        }
        return true;
    }

    // Not Empty && CharSequence
    public static boolean isValidEmail(CharSequence aString) {
        // The emptiness check covers null or empty input before the platform's EMAIL_ADDRESS
        // pattern must match the whole string.
        return !TextUtils.isEmpty(aString) && Patterns.EMAIL_ADDRESS.matcher(aString).matches();
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the view actually accepted focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void clearFocus() {
        // Called last in onCreate so the field does not start out focused.
        mEditTextEmail.clearFocus();
    }
}
