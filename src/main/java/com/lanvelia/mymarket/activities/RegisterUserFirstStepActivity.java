/*
 * Collects a username, email and password, checks them on the device and, when all pass, starts
 * RegisterActivity with the three values. The next-step click runs the three validators in order
 * and stops at the first failure, which turns that field red, reports a message and moves focus to
 * it. onCreate finds the views, tints the status bar, wires the two buttons and then clears focus,
 * so the listeners and validators rely on setupView having filled the view fields first. The
 * password rule also reads the username field, so both fields feed that one check.
 */
package com.lanvelia.mymarket.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UiUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * First step of user registration: collects username, email and password, validates them locally
 * and hands them on to RegisterActivity for the next step.
 */
public class RegisterUserFirstStepActivity extends AppCompatActivity{

    public static final String TAG = "LoginActivity";

    /**
     * Extra key written by createIntent.
     */
    private static final String ARG_USER_ID = "ARG_USER_ID";

    private AppCompatEditText mEditTextUsername;
    private AppCompatEditText mEditTextEmail;
    private AppCompatEditText mEditTextPassword;
    private Button mButtonGoToNextStep;
    private ImageButton mButtonBack;

    /**
     * A resolved color value, not a resource id; filled in onCreate before applyColor uses it.
     */
    @ColorInt private int mPrimaryColor;

    /**
     * Runs the normal back behaviour, then swaps in a fade so leaving this screen matches the fade
     * used when moving forward.
     */
    private View.OnClickListener mButtonBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
            RegisterUserFirstStepActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    };

    View.OnClickListener mOnClickListenerNextStep = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The || chain short-circuits, so only the first failing field is flagged and reports
            // its message; an empty username stops here without the email or password being
            // checked.
            if(!validateUsername() || !validateEmail() || !validatePassword()){
                return;
            }
            // The raw text is passed on untrimmed, so surrounding spaces reach the next step.
            String username = mEditTextUsername.getText().toString();
            String email = mEditTextEmail.getText().toString();
            String password = mEditTextPassword.getText().toString();

            Intent registerUserSecondStepIntent = RegisterActivity.createIntent(RegisterUserFirstStepActivity.this, username, email, password);

            startActivity(registerUserSecondStepIntent);

            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MmEventManager.getInstance().setFirebaseScreenName("RegisterUserFirstStep", getClass().getName(), RegisterUserFirstStepActivity.this);

        setContentView(R.layout.activity_register_user_step_one);

        mPrimaryColor = ContextCompat.getColor(this, R.color.colorPrimary);

        setupView();
        applyColor();
        setupListeners();
        // Runs last, after the views exist, so no field starts out focused.
        clearFocus();

    }

    private void setupView(){

        final TextView txtVwWelcome = findViewById(R.id.TxtVw_Welcome_RegisterUserFirstStepActivity);

        mEditTextUsername = findViewById(R.id.EdtTxt_Username_RegisterUserFirstStepActivity);
        mEditTextEmail = findViewById(R.id.EdtTxt_Email_RegisterUserFirstStepActivity);
        mEditTextPassword = findViewById(R.id.EdtTxt_Password_RegisterUserFirstStepActivity);
        mButtonGoToNextStep = findViewById(R.id.Btn_GoToNextStep_RegisterUserFirstStepActivity);
        mButtonBack = findViewById(R.id.Btn_Back_RegisterUserFirstStepActivity);


        txtVwWelcome.setText(getString(R.string.register_camel));

    }

    private void applyColor(){
        UiUtils.setupStatusBarColor(RegisterUserFirstStepActivity.this, mPrimaryColor);
    }

    private void setupListeners(){
        mButtonGoToNextStep.setOnClickListener(mOnClickListenerNextStep);
        mButtonBack.setOnClickListener(mButtonBackClickListener);
    }

    /**
     * Builds an intent that opens this screen with the given user id stored under ARG_USER_ID.
     */
    public static Intent createIntent(Context context, String userId){
        Intent intent = new Intent(context, RegisterUserFirstStepActivity.class);
        intent.putExtra(ARG_USER_ID, userId);
        return intent;
    }

    private boolean validateUsername() {
        if (mEditTextUsername != null) {
            String text = mEditTextUsername.getText().toString();

            // Only emptiness is checked here; a username of spaces passes this test but then makes
            // isPasswordValid reject every password, because that method trims it first.
            if (TextUtils.isEmpty(text)) {
                mEditTextUsername.setTextColor(ContextCompat.getColor(this, R.color.button_red));
                Toast.makeText(RegisterUserFirstStepActivity.this, R.string.err_msg_enter_username, Toast.LENGTH_LONG).show();

                requestFocus(mEditTextUsername);
                return false;
            } else {
                // Resets the color on success so a field marked red by an earlier failed attempt
                // goes back to normal.
                mEditTextUsername.setTextColor(ContextCompat.getColor(this, android.R.color.background_dark));
            }
        }
        return true;
    }

    private boolean validateEmail() {
        if (mEditTextEmail != null) {
            String text = mEditTextEmail.getText().toString();

            if (!isValidEmail(text)) {
                mEditTextEmail.setTextColor(ContextCompat.getColor(this, R.color.button_red));
                Toast.makeText(RegisterUserFirstStepActivity.this, R.string.err_msg_enter_user_email, Toast.LENGTH_LONG).show();

                requestFocus(mEditTextEmail);
                return false;
            } else {
                mEditTextEmail.setTextColor(ContextCompat.getColor(this, android.R.color.background_dark));
            }
        }
        return true;
    }

    public static boolean isValidEmail(CharSequence email) {
        // The empty check comes first; Patterns.EMAIL_ADDRESS must then match the whole string, so
        // text with extra characters around an address fails.
        return (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }

    private boolean validatePassword() {
        if (mEditTextPassword != null) {
            String text = mEditTextPassword.getText().toString();

            // Unlike the other two fields, a failure here is reported through a dialog from
            // UiUtils rather than a toast.
            if (!TextUtils.isEmpty(text) && isPasswordValid(text)) {
                mEditTextPassword.setTextColor(ContextCompat.getColor(this, android.R.color.background_dark));
            }else{
                mEditTextPassword.setTextColor(ContextCompat.getColor(this, R.color.button_red));
                UiUtils.createNotificationDialog(this, R.string.err_msg_enter_password).show();

                requestFocus(mEditTextPassword);
                return false;
            }
        }
        return true;
    }

    private boolean isPasswordValid(String password){

        String username = mEditTextUsername.getText().toString().trim();

        if(TextUtils.isEmpty(username))
            return false;

        // The lookaheads require at least one letter and one digit, and the body allows only ASCII
        // letters and digits, 8 or more in all: "abc12345" passes, while "abcdefgh" (no digit) and
        // "abc 1234" (a space) fail.
        Pattern pattern = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,}$");
        Matcher matcher = pattern.matcher(password);

        // The containment test is case-sensitive: with username "bob", "bob12345" fails but
        // "Bob12345" passes it.
        return !password.contains(username) && matcher.matches();
    }

    /**
     * The keyboard mode is changed only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void clearFocus(){
        mEditTextUsername.clearFocus();
        mEditTextEmail.clearFocus();
        mEditTextPassword.clearFocus();
    }


}
