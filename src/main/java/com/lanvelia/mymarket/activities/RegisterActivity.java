/*
 * Runs the registration form. setupView binds the fields and fills first name, e-mail and password
 * from the Intent that createIntent builds. Tapping the next button runs the validators in order
 * and stops at the first failure, which tints that field with the accent colour, shows a message
 * and focuses it. When every check passes, the field values go to UserService.register. On
 * success, the task stack is rebuilt as LoginFirstStepActivity under FlavorLoginActivity and this
 * screen finishes; on failure, the message goes to handleServerError.
 */
package com.lanvelia.mymarket.activities;

import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.user.registration.RegisterRequest;
import com.lanvelia.mymarket.api.model.respones.user.registration.RegisterResult;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.api.services.UserService;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends FlavorBaseActivity {

  /**
   * Last name and mobile phone are never pre-filled from the Intent.
   */
  private AppCompatEditText mEditTextFName, mEditTextLName, mEditTextEmail, mEditTextPassword, mEditTextMobilePhone;
  private Button mButtonGoToNextStep;
  private ImageButton mButtonBack;
  private RadioButton rdBtnTerms;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register);
    setupView();
    setupListeners();
    clearFocus();
  }

  @Override
  protected void onResume() {
    super.onResume();
    MmEventManager.getInstance().setFirebaseScreenName("RegisterUserFirstStep");
  }

  @Override
  protected void onPause() {
    super.onPause();
    MmEventManager.getInstance().onPageEnd("RegisterUserFirstStep");
  }

  private void setupView() {
    TextView welcome = findViewById(R.id.TxtVw_Welcome_RegisterActivity);
    mEditTextFName = findViewById(R.id.EdtTxt_FirstName_RegisterActivity);
    mEditTextLName = findViewById(R.id.EdtTxt_LastName_RegisterActivity);
    mEditTextEmail = findViewById(R.id.EdtTxt_Email_RegisterActivity);
    mEditTextPassword = findViewById(R.id.EdtTxt_Password_RegisterActivity);
    mButtonGoToNextStep = findViewById(R.id.Btn_GoToNextStep_RegisterActivity);
    mButtonBack = findViewById(R.id.Btn_Back_RegisterActivity);
    mEditTextMobilePhone = findViewById(R.id.EdtTxt_Phone_RegisterUserActivity);
    rdBtnTerms = findViewById(R.id.RadioBtn_Terms_RegisterUserActivity);
    welcome.setText(getString(R.string.register_camel));
    mEditTextFName.setText(getIntent().getStringExtra("ARG_USERNAME"));
    mEditTextEmail.setText(getIntent().getStringExtra("ARG_EMAIL"));
    mEditTextPassword.setText(getIntent().getStringExtra("ARG_PASSWORD"));
  }

  /**
   * Opens this screen with the username (as first name), e-mail and password of the older first
   * registration step filled in.
   */
  public static Intent createIntent(Context context, String username, String email, String password) {
    return new Intent(context, RegisterActivity.class).putExtra("ARG_USERNAME", username)
      .putExtra("ARG_EMAIL", email).putExtra("ARG_PASSWORD", password);
  }

  private void setupListeners() {
    mButtonGoToNextStep.setOnClickListener(mOnClickListenerRegister);
    mButtonBack.setOnClickListener(mButtonBackClickListener);
  }

  private final View.OnClickListener mButtonBackClickListener = view -> RegisterActivity.this.onBackPressed();

  /**
   * This is an instance field, so it already exists when setupListeners attaches it in onCreate.
   */
  View.OnClickListener mOnClickListenerRegister = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Because && short-circuits, only the first invalid field is reported. A blank first name
      // plus a bad e-mail shows only the first-name message.
      if (validateFirstName() && validateLastName() && validateEmail() && validatePassword() && validateMobilePhone() && validateTerms()) {
        showWaitingDialog();
        // Values are read untrimmed, so leading and trailing spaces go to the server as typed.
        String fName = mEditTextFName.getText().toString();
        String lName = mEditTextLName.getText().toString();
        String eMail = mEditTextEmail.getText().toString();
        String password = mEditTextPassword.getText().toString();
        String msisdn = mEditTextMobilePhone.getText().toString();

        UserService.register(new RegisterRequest(eMail, false, fName, lName, password, msisdn), new ServiceListener<RegisterResult>() {
          @Override
          public void onServerCallSucceeded(RegisterResult result) {
            // The waiting dialog shown before the call is hidden in both callbacks.
            hideWaitingDialog();
            Intent intent = new Intent(RegisterActivity.this, FlavorLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // LoginFirstStepActivity and its parents are stacked below FlavorLoginActivity, so
            // pressing back on the login screen returns to the first step.
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(RegisterActivity.this);
            taskStackBuilder.addParentStack(LoginFirstStepActivity.class);
            taskStackBuilder.addNextIntentWithParentStack(new Intent(RegisterActivity.this, LoginFirstStepActivity.class));
            taskStackBuilder.addNextIntentWithParentStack(intent);
            taskStackBuilder.startActivities();
            // Finishing keeps the registration form out of the rebuilt stack.
            finish();
          }

          @Override
          public void onServerCallFailed(String errorMessage) {
            hideWaitingDialog();
            handleServerError(errorMessage);
          }
        });
      }
    }
  };

  private boolean validateFirstName() {
    // A missing view counts as valid, and the same pattern is used in the other field validators.
    if (mEditTextFName != null) {
      if (TextUtils.isEmpty(mEditTextFName.getText().toString())) {
        mEditTextFName.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.colorAccent));
        Toast.makeText(RegisterActivity.this, R.string.err_msg_enter_fname, Toast.LENGTH_LONG)
          .show();
        requestFocus(mEditTextFName);
        return false;
      } else {
        // Resetting to the dark colour clears an accent tint left by an earlier failed attempt.
        mEditTextFName.setTextColor(ContextCompat.getColor(RegisterActivity.this, android.R.color.background_dark));
      }
    }
    return true;
  }

  private boolean validateLastName() {
    if (mEditTextLName != null) {
      if (TextUtils.isEmpty(mEditTextLName.getText().toString())) {
        mEditTextLName.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.colorAccent));
        Toast.makeText(RegisterActivity.this, R.string.err_msg_enter_lname, Toast.LENGTH_LONG)
          .show();
        requestFocus(mEditTextLName);
        return false;
      } else {
        mEditTextLName.setTextColor(ContextCompat.getColor(RegisterActivity.this, android.R.color.background_dark));
      }
    }
    return true;
  }

  private boolean validateEmail() {
    if (mEditTextEmail != null) {
      if (!isValidEmail(mEditTextEmail.getText().toString())) {
        mEditTextEmail.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.colorAccent));
        Toast.makeText(RegisterActivity.this, R.string.err_msg_enter_user_email, Toast.LENGTH_LONG)
          .show();
        requestFocus(mEditTextEmail);
        return false;
      } else {
        mEditTextEmail.setTextColor(ContextCompat.getColor(RegisterActivity.this, android.R.color.background_dark));
      }
    }
    return true;
  }

  /**
   * Blank input fails before the pattern runs, and Patterns.EMAIL_ADDRESS must match the whole
   * text, not just part of it.
   */
  public static boolean isValidEmail(CharSequence target) {
    return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
  }

  private boolean validatePassword() {
    if (mEditTextPassword != null) {
      String password = mEditTextPassword.getText().toString();

      if (TextUtils.isEmpty(password) || !isPasswordValid(password)) {
        mEditTextPassword.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.colorAccent));
        // Unlike the other fields, a bad password opens a notification dialog instead of a toast.
        Utils.createNotificationDialog(this, R.string.err_msg_enter_password).show();
        requestFocus(mEditTextPassword);
        return false;
      } else {
        mEditTextPassword.setTextColor(ContextCompat.getColor(RegisterActivity.this, android.R.color.background_dark));
      }
    }
    return true;
  }

  /**
   * Returns false whenever the first-name field is blank, whatever the password is. Otherwise the
   * password must be at least eight letters or digits, with at least one lowercase letter, one
   * uppercase letter and one digit. For example, "Abcdefg1" passes, "abcdefg1" fails with no
   * uppercase, and "Abcdef1!" fails because of the symbol.
   */
  private boolean isPasswordValid(String password) {
    boolean valid = false;
    if (!TextUtils.isEmpty(mEditTextFName.getText().toString().trim())) {
      Pattern p = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{8,}$");
      Matcher m = p.matcher(password);
      valid = m.matches();
    }
    return valid;
  }

  private void requestFocus(View view) {
    // The soft keyboard is forced visible only when the view actually takes focus.
    if (view.requestFocus()) {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
  }

  private boolean validateMobilePhone() {
    if (mEditTextMobilePhone != null) {
      if (!isValidPhone(mEditTextMobilePhone.getText().toString())) {
        mEditTextMobilePhone.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.colorAccent));
        Toast.makeText(RegisterActivity.this, R.string.err_msg_enter_phone, Toast.LENGTH_LONG)
          .show();
        requestFocus(mEditTextMobilePhone);
        return false;
      } else {
        mEditTextMobilePhone.setTextColor(ContextCompat.getColor(RegisterActivity.this, android.R.color.background_dark));
      }
    }
    return true;
  }

  private boolean validateTerms() {
    // A missing tick only shows a toast; no field is tinted or focused.
    if (!rdBtnTerms.isChecked()) {
      Toast.makeText(RegisterActivity.this, R.string.register_terms_error, Toast.LENGTH_LONG).show();
      return false;
    }
    return true;
  }

  /**
   * Only the length is checked: exactly ten characters of any kind. "0123456789" passes, while a
   * longer number with a prefix fails.
   */
  private boolean isValidPhone(CharSequence target) {
    return !TextUtils.isEmpty(target) && target.length() == 10;
  }

  /**
   * Last name and phone are left as they are.
   */
  private void clearFocus() {
    mEditTextFName.clearFocus();
    mEditTextEmail.clearFocus();
    mEditTextPassword.clearFocus();
  }
}
