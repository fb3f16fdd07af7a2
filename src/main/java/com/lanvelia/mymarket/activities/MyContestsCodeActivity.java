/*
 * Collects a contest code and a phone number, styles the form from the contest screen data held by
 * DataManager, and posts both to the contest API. The code can be typed, passed in the starting
 * Intent, or read by BarcodeScannerActivity, which is opened after a camera permission check. When
 * Send is pressed, dataAreValid gates two independent calls: updateMobileIfNeeded, which may save
 * the phone to the user profile, and submitCoupon, which posts the JSON request. parseResponse
 * turns a successful reply into an Intent for MyContestsResultActivity. setUpViews must run before
 * anything that touches the shared view fields edtCode, edtPhone, btnScan and btnSend.
 */
package com.lanvelia.mymarket.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.user.edit.UpdateUserRequest;
import com.lanvelia.mymarket.api.model.respones.mycontests.MyContestsSubmissionScreenData;
import com.lanvelia.mymarket.api.model.respones.user.edit.UpdateUserResult;
import com.lanvelia.mymarket.api.model.respones.user.show.User;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.api.services.UserService;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.SecondThread;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class MyContestsCodeActivity extends FlavorBaseActivity {

    private EditText edtCode;
    private EditText edtPhone;

    public static final String ARG_MY_CONTESTS_CODE = "ARG_MY_CONTESTS_CODE";
    private Button btnScan;
    private Button btnSend;

    /**
     * receives the scanned code from the barcode scanner
     */
    private final ActivityResultLauncher<Intent> scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult scanResult) {
            // The result code is not checked. Any returned Intent whose extras hold
            // ARG_MY_CONTESTS_CODE fills the field, and a reply without data or without that key
            // leaves the field unchanged.
            if (scanResult != null && scanResult.getData() != null && scanResult.getData().getExtras() != null && scanResult.getData().getExtras().containsKey(ARG_MY_CONTESTS_CODE)) {
                // Reads the email from DataManager's user, so a user must be loaded before a scan
                // returns.
                MmEventManager.getInstance().logCustomEvents("Barcode_scanner_user_for_my_contests", "email", DataManager.getInstance().getUser().getEmail());
                edtCode.setText(scanResult.getData().getExtras().getString(ARG_MY_CONTESTS_CODE));

            }
        }
    });

    /**
     * Registered as a field, like scanLauncher, so that registration happens before the activity
     * starts. On grant it builds the same scanner Intent as the already-granted path in
     * setupButtons, so the two must stay in sync. On denial only a toast appears.
     */
    private final ActivityResultLauncher<String> cameraPermissionRequest = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (Boolean.TRUE.equals(isGranted)) {
                    // Permission is granted
                    Intent intent = BarcodeScannerActivity.createIntent(this, null);
                    intent.putExtra(BarcodeScannerActivity.ARG_COMES_FROM_MY_CONTESTS_CODE, true);
                    scanLauncher.launch(intent);
                } else {
                    Toast.makeText(this, R.string.camera_permission_denied, Toast.LENGTH_SHORT).show();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_contest_code);

        // setUpViews assigns the EditText and Button fields. The phone prefill and setupButtons
        // below dereference them, so this order must be kept.
        setupToolBar();
        setUpViews();

        // A phone already stored in the profile is shown and made non-focusable so it cannot be
        // edited. Its text colour from phoneTextFieldDisabledTextColour overrides the colour set
        // in setUpViews.
        if (DataManager.getInstance().getUser().getPhone() != null && !DataManager.getInstance().getUser().getPhone().isEmpty()) {
            edtPhone.setText(DataManager.getInstance().getUser().getPhone());
            edtPhone.setFocusable(false);
            edtPhone.setFocusableInTouchMode(false);
            edtPhone.setTextColor(Color.parseColor("#"+DataManager.getInstance().getContestsData().submitScreen.phoneTextFieldDisabledTextColour));
        }
        // Uses the same extra key as the scanner result, so a caller can prefill the code the same
        // way a scan does.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(ARG_MY_CONTESTS_CODE)) {
            edtCode.setText(getIntent().getStringExtra(ARG_MY_CONTESTS_CODE));
        }
        setupButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the analytics screen name on every resume; onPause closes the same page name.
        MmEventManager.getInstance().setFirebaseScreenName("MyContestsCode");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("MyContestsCode");
    }

    /**
     * setup views
     */
    private void setUpViews() {
        // The contests data must already be loaded. Each colour field is hex without '#', which is
        // prepended before Color.parseColor. For example, "FF0000" becomes "#FF0000", and a value
        // parseColor cannot read makes it throw.
        MyContestsSubmissionScreenData screenData = DataManager.getInstance().getContestsData().submitScreen;

        ImageView headerIcon = findViewById(R.id.Iv_Header_MyContestsCodeActivity);
        Glide.with(this).load(screenData.headerIconUrl).into(headerIcon);

        TextView tvTitle = findViewById(R.id.Tv_Title_MyContestsCodeActivity);
        tvTitle.setText(screenData.titleText);
        tvTitle.setTextColor(Color.parseColor("#" + screenData.titleTextColour));

        TextView tvDescription = findViewById(R.id.Tv_Descr_MyContestsCodeActivity);
        // The description colour is parsed only when the text is shown, so descriptionTextColour
        // is read only in that case.
        if (screenData.descriptionText == null || screenData.descriptionText.isEmpty()) {
            tvDescription.setVisibility(View.GONE);
        } else {
            tvDescription.setText(screenData.descriptionText);
            tvDescription.setTextColor(Color.parseColor("#" + screenData.descriptionTextColour));
        }

        TextView tvCodePrompt = findViewById(R.id.Tv_CodePrompt_MyContestsCodeActivity);
        tvCodePrompt.setText(screenData.codeText);
        tvCodePrompt.setTextColor(Color.parseColor("#" + screenData.codeTextColor));

        edtCode = findViewById(R.id.Edt_Code_MyContestsCodeActivity);
        edtCode.setHint(screenData.codeTextFieldHintText);
        edtCode.setHintTextColor(Color.parseColor("#" + screenData.codeTextFieldHintTextColour));
        edtCode.setTextColor(Color.parseColor("#" + screenData.codeTextFieldTextColour));
        edtCode.setBackgroundColor(Color.parseColor("#" + screenData.codeTextFieldBgColour));

        TextView tvPhonePrompt = findViewById(R.id.Tv_PhonePrompt_MyContestsCodeActivity);
        tvPhonePrompt.setText(screenData.phoneText);
        tvPhonePrompt.setTextColor(Color.parseColor("#" + screenData.phoneTextColor));

        edtPhone = findViewById(R.id.Edt_Phone_MyContestsCodeActivity);
        edtPhone.setHint(screenData.phoneTextFieldHintText);
        edtPhone.setHintTextColor(Color.parseColor("#" + screenData.phoneTextFieldHintTextColour));
        edtPhone.setTextColor(Color.parseColor("#" + screenData.phoneTextFieldTextColour));
        edtPhone.setBackgroundColor(Color.parseColor("#" + screenData.phoneTextFieldBgColour));

        btnSend = findViewById(R.id.Btn_Send_MyContestsCodeActivity);
        btnSend.setBackgroundColor(Color.parseColor("#" + screenData.submitButtonBgColour));
        btnSend.setTextColor(Color.parseColor("#" + screenData.submitButtonTextColour));
        btnSend.setText(screenData.submitButtonText);

        CardView cvOr = findViewById(R.id.Cv_Or_MyContestsCodeActivity);
        cvOr.setCardBackgroundColor(Color.parseColor("#" + screenData.orBgColour));

        TextView tvOr = findViewById(R.id.Tv_Or_MyContestsCodeActivity);
        tvOr.setTextColor(Color.parseColor("#" + screenData.orTextColour));

        LinearLayout ltCamera = findViewById(R.id.Lt_Camera_MyContestsCodeActivity);
        ltCamera.setBackgroundColor(Color.parseColor("#" + screenData.scanQrBgColourDark));

        ImageView ivCamera = findViewById(R.id.Iv_Camera_MyContestsCodeActivity);
        Glide.with(this).load(screenData.cameraIconUrl).into(ivCamera);

        TextView tvScanner = findViewById(R.id.Tv_Scanner_MyContestsCodeActivity);
        tvScanner.setBackgroundColor(Color.parseColor("#" + screenData.scanQrBgColourLight));
        tvScanner.setTextColor(Color.parseColor("#" + screenData.scanQrTextColour));
        tvScanner.setText(screenData.scanQrText);

        // The scan button is only looked up here. The visible scan area is styled through ltCamera
        // and tvScanner above.
        btnScan = findViewById(R.id.Btn_Scan_MyContestsCodeActivity);
    }

    private void setupToolBar() {
        ImageView ivBackButton = findViewById(R.id.custom_toolbar_back);
        ivBackButton.setOnClickListener(v -> onBackPressed());
    }

    /**
     * setup buttons
     */

    private void setupButtons() {
        btnScan.setOnClickListener(view -> {
            // Without camera permission the click only requests it, and the callback in
            // cameraPermissionRequest then opens the scanner. With permission the scanner opens
            // directly.
            if (ContextCompat.checkSelfPermission(MyContestsCodeActivity.this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                cameraPermissionRequest.launch(Manifest.permission.CAMERA);
            } else {
                Intent intent = BarcodeScannerActivity.createIntent(MyContestsCodeActivity.this, null);
                intent.putExtra(BarcodeScannerActivity.ARG_COMES_FROM_MY_CONTESTS_CODE, true);
                scanLauncher.launch(intent);
            }
        });

        btnSend.setOnClickListener(v -> {
            // updateMobileIfNeeded and submitCoupon both start without waiting for each other, so
            // a failed profile update does not stop the code submission.
            if (dataAreValid()) {
                MmEventManager.getInstance().logCustomEvents("Submitting_my_contests_code", "email", DataManager.getInstance().getUser().getEmail());
                updateMobileIfNeeded();
                submitCoupon();
            }
        });
    }

    private void updateMobileIfNeeded() {
        // The update runs only when the stored phone is empty (an empty phone element is read as
        // null); an empty email skips it. getEmail() must not be null here.
        if (!DataManager.getInstance().getUser().getEmail().isEmpty() &&
                android.text.TextUtils.isEmpty(DataManager.getInstance().getUser().getPhone())) {
            //user is logged in but has no phone in the profile
            User user = DataManager.getInstance().getUser();
            // The phone is trimmed here before it goes into the profile request.
            user.setPhone(edtPhone.getText().toString().trim());
            UpdateUserRequest updateUserRequest = new UpdateUserRequest(user.getSession(), user.getEmail(), user.getFirstname(),
                    user.getLastname(), user.getPhone(), user.getFacebookID(), user.getFirebaseId());
            UserService.updateUser(updateUserRequest, new ServiceListener<UpdateUserResult>() {
                @Override
                public void onServerCallSucceeded(UpdateUserResult result) {
                    // Only a successful update stores the user back in DataManager. A failure is
                    // ignored and no message is shown.
                    DataManager.getInstance().setUser(user);
                }

                @Override
                public void onServerCallFailed(String errorMessage) {
                    //do nothing
                }
            });
        }
    }


    /**
     * return true when the data are valid
     */
    private boolean dataAreValid() {
        // The checks run in order and only the first failing one shows its toast. For example,
        // phone "6912345678" with a 15-character code such as "sm1234567890123" passes, because
        // the prefix check ignores case. Phone "6812345678" fails the second check.
        boolean areValid = false;
        // Empty fields are reported before any format rule, so a user sees the empty-field message
        // first.
        if (edtPhone.getText().toString().isEmpty() || edtCode.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.empty_fields_error, Toast.LENGTH_SHORT).show();

        } else if (edtPhone.getText().toString().length() != 10 || !edtPhone.getText().toString().startsWith("69")) {
            Toast.makeText(this, R.string.err_msg_enter_phone, Toast.LENGTH_SHORT).show();

        } else if (edtCode.getText().toString().length() != 15 || !edtCode.getText().toString().substring(0, 2).equalsIgnoreCase("SM")) {
            // The length check comes first in the condition, so substring(0, 2) is only reached
            // when the code has exactly 15 characters.
            Toast.makeText(this, R.string.err_msg_enter_my_contests_code, Toast.LENGTH_SHORT).show();

        } else {
            areValid = true;
        }

        return areValid;
    }

    private void submitCoupon() {

        try {
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("Accept", "application/json");
            // The API key comes from the same contests data as apiUrl.
            headerMap.put("X-Authorization", DataManager.getInstance().getContestsData().apiKey);
            headerMap.put("Content-Type", "application/json");
            // Values are read from the fields untrimmed, as they passed dataAreValid.
            final JSONObject postData = new JSONObject();
            postData.put("src", "app");
            postData.put("uit", "msisdn");
            postData.put("ui", edtPhone.getText().toString());
            postData.put("cc", edtCode.getText().toString());
            RequestBody body = RequestBody.create(postData.toString(), MediaType.parse("application/json; charset=utf-8"));
            // The waiting dialog is shown just before the call, and both listener callbacks hide
            // it.
            showWaitingDialog();
            // The endpoint is apiUrl with "coupon" appended directly, so apiUrl must already end
            // with a path separator.
            UserService.submitMyContestsCode(headerMap, DataManager.getInstance().getContestsData().apiUrl + "coupon", body, new ServiceListener<Response<ResponseBody>>() {
                @Override
                public void onServerCallSucceeded(Response<ResponseBody> responseBody) {
                    hideWaitingDialog();
                    // parseResponse calls hideWaitingDialog again in threadFinished.
                    parseResponse(responseBody);
                }

                @Override
                public void onServerCallFailed(String errorMessage) {
                    hideWaitingDialog();
                    handleServerError(errorMessage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.an_unexpected_error_occurred, Toast.LENGTH_SHORT).show();
        }
    }

    private void parseResponse(Response<ResponseBody> responseBody) {
        // stuffToDo returns the result Intent or null, and threadFinished receives that value to
        // either open the result screen or show an error.
        new SecondThread<Intent>(new SecondThread.SecondThreadListener<Intent>() {
            @Override
            public Intent stuffToDo() {
                try {
                    // Only status codes from 200 to 399 are parsed. Any other status, for example
                    // 404, returns null, and so does any exception while reading or parsing the
                    // body.
                    if (responseBody.code() >= 200 && responseBody.code() < 400) {
                        String body = responseBody.body().string();
                        JSONObject jsonResponse = new JSONObject(body);
                        JSONObject jsonData = jsonResponse.getJSONObject("data");
                        // Only the first element of the resultcode array is forwarded.
                        Integer resultCode = jsonData.getJSONArray("resultcode").getInt(0);
                        JSONArray jsonArray = jsonData.getJSONArray("responsetext");
                        ArrayList<String> responseTexts = new ArrayList<>();
                        // Every responsetext entry is copied in its original order to become the
                        // messages shown on the result screen.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            responseTexts.add(jsonArray.getString(i));
                        }
                        Integer pointsOfUser = null;
                        Integer couponPoints = null;
                        // Without participantdata both point values stay null and their extras are
                        // omitted. With it, pointsdata must exist or getJSONObject throws and the
                        // whole parse yields null. A null totalpoints or creditpoints is sent as
                        // 0.
                        if (jsonData.has("participantdata")) {
                            if (!jsonData.getJSONObject("participantdata").getJSONObject("pointsdata").isNull("totalpoints")) {
                                pointsOfUser = jsonData.getJSONObject("participantdata").getJSONObject("pointsdata").getInt("totalpoints");
                            } else {
                                pointsOfUser = 0;
                            }
                            if (!jsonData.getJSONObject("participantdata").getJSONObject("pointsdata").isNull("creditpoints")) {
                                couponPoints = jsonData.getJSONObject("participantdata").getJSONObject("pointsdata").getInt("creditpoints");
                            } else {
                                couponPoints = 0;
                            }
                        }

                        Intent intent = new Intent(MyContestsCodeActivity.this, MyContestsResultActivity.class);
                        intent.putExtra(MyContestsResultActivity.ARG_RESULT_CODE, resultCode);
                        intent.putExtra(MyContestsResultActivity.ARG_MESSAGES, responseTexts);
                        // The submitted code and phone are read from the fields again at parse
                        // time and passed to the result screen.
                        intent.putExtra(MyContestsResultActivity.ARG_RESULT_GIFTCODE, edtCode.getText().toString());
                        intent.putExtra(MyContestsResultActivity.ARG_RESULT_PHONE, edtPhone.getText().toString());
                        if (pointsOfUser != null) {
                            intent.putExtra(MyContestsResultActivity.ARG_TOTAL_POINTS, pointsOfUser);
                        }
                        if (couponPoints != null) {
                            intent.putExtra(MyContestsResultActivity.ARG_COUPON_POINTS, couponPoints);
                        }
                        return intent;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void threadFinished(Intent intent) {
                hideWaitingDialog();
                if (intent != null) {
                    // The code field is cleared only on success, so a failed submission keeps the
                    // typed code for another attempt. The phone is never cleared.
                    edtCode.setText("");
                    startActivity(intent);
                } else {
                    Toast.makeText(MyContestsCodeActivity.this, R.string.an_unexpected_error_occurred, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
