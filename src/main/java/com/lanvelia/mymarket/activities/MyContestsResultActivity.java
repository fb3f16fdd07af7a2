/*
 * Shows the outcome of a contest code submission. onCreate styles the button and images from the
 * confirmation-screen config held by DataManager. If the launching Intent has extras, getData
 * copies the messages and result values into fields, and updateAnalyticsAndBackend then acts on
 * them. A result code from 200 to 255 starts a consent request to the contests API and, when
 * points were earned, a points update, an analytics event and a widget refresh. The result icon is
 * chosen by matching the code against the config's wrong, success and instant lists, and the
 * consent response may open a consent bottom sheet for the stored phone and gift code.
 */
package com.lanvelia.mymarket.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.mycontests.UpdateMyContestsPointsRequest;
import com.lanvelia.mymarket.api.model.respones.mycontests.MyContestsConfirmationScreenData;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.api.services.UserService;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.dialogs.bottomsheets.MyContestsConsentBottomSheetDialog;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public class MyContestsResultActivity extends FlavorBaseActivity {

    private Button btnAction;
    private TextView tvOne, tvTwo, tvThree, tvFour;
    private ImageView ivResult;
    /**
     * These three ints keep Java's default of 0 when their extra is absent, so a missing result
     * code falls outside the 200–255 range and skips the backend calls.
     */
    private int totalPoints;
    private int couponPoints;
    private int resultCode;

    /**
     * Extra keys for callers. ARG_MESSAGES carries a list of HTML strings, while the points and
     * result code are ints and the phone and gift code are strings.
     */
    public static final String ARG_MESSAGES = "ARG_MESSAGES";
    public static final String ARG_TOTAL_POINTS = "ARG_TOTAL_POINTS";
    public static final String ARG_COUPON_POINTS = "ARG_COUPON_POINTS";
    public static final String ARG_RESULT_CODE = "ARG_RESULT_CODE";
    public static final String ARG_RESULT_PHONE = "ARG_RESULT_PHONE";
    public static final String ARG_RESULT_GIFTCODE = "ARG_RESULT_GIFTCODE";
    /**
     * Stays null when the extra is absent. It is sent in the consent request body and passed to
     * the consent dialog.
     */
    private String phone;
    private String giftCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_contests_result);
        MyContestsConfirmationScreenData confirmation = DataManager.getInstance().getContestsData().confirmationScreen;
        btnAction = findViewById(R.id.Btn_Action_MyContestsResultActivity);
        // The config stores colours without the leading '#', so it is added here before
        // Color.parseColor reads the hex value.
        btnAction.setBackgroundColor(Color.parseColor("#" + confirmation.buttonBgColour));
        btnAction.setText(confirmation.buttonText);
        btnAction.setTextColor(Color.parseColor("#" + confirmation.buttonTextColor));
        ImageView ivHeader = findViewById(R.id.Iv_Header_MyContestsResultActivity);
        Glide.with(this).load(confirmation.headerIconUrl).into(ivHeader);
        ImageView ivCover = findViewById(R.id.Iv_Cover_MyContestsResultActivity);
        Glide.with(this).load(confirmation.coverImageUrl).into(ivCover);
        tvOne = findViewById(R.id.TextView_One_MyContestsResultActivity);
        tvTwo = findViewById(R.id.TextView_Two_MyContestsResultActivity);
        tvThree = findViewById(R.id.TextView_Three_MyContestsResultActivity);
        tvFour = findViewById(R.id.TextView_Four_MyContestsResultActivity);
        ivResult = findViewById(R.id.Iv_Result_MyContestsResultActivity);
        setupToolBar();
        setupButton();

        // With no extras, no texts are set, no icon is chosen and no backend call is made, so the
        // layout defaults stay on screen.
        if (getIntent().getExtras() != null) {
            getData(getIntent().getExtras());
            // Must run after getData, because it reads resultCode, totalPoints, couponPoints,
            // phone and giftCode, which getData fills in.
            updateAnalyticsAndBackend();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MmEventManager.getInstance().setFirebaseScreenName("MyContestsResult");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("MyContestsResult");
    }

    private void getData(Bundle extras) {
        try {
            // Messages are applied first. An exception anywhere in this block skips the remaining
            // keys, leaving those fields at their defaults, and shows a toast.
            fixTexts(extras);
            if (extras.containsKey(ARG_TOTAL_POINTS))
                totalPoints = extras.getInt(ARG_TOTAL_POINTS);

            if (extras.containsKey(ARG_COUPON_POINTS))
                couponPoints = extras.getInt(ARG_COUPON_POINTS);

            if (extras.containsKey(ARG_RESULT_CODE))
                resultCode = extras.getInt(ARG_RESULT_CODE);

            if (extras.containsKey(ARG_RESULT_PHONE))
                phone = extras.getString(ARG_RESULT_PHONE);

            if (extras.containsKey(ARG_RESULT_GIFTCODE))
                giftCode = extras.getString(ARG_RESULT_GIFTCODE);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.an_unexpected_error_occurred, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends messages to TextViews by index. Indexes 0, 1 and 2 each get their own view, and every
     * index from 3 on writes to tvFour, so the last one wins; with five messages, tvFour shows the
     * fifth.
     */
    private void fixTexts(Bundle extras) {
        if (extras.containsKey(ARG_MESSAGES)) {
            ArrayList<String> texts = extras.getStringArrayList(ARG_MESSAGES);
            for (int i = 0; i < texts.size(); i++) {
                if (i == 0) {
                    tvOne.setText(Html.fromHtml(texts.get(i)));
                } else if (i == 1) {
                    tvTwo.setText(Html.fromHtml(texts.get(i)));
                } else if (i == 2) {
                    tvThree.setText(Html.fromHtml(texts.get(i)));
                } else {
                    tvFour.setText(Html.fromHtml(texts.get(i)));
                }
            }
            // This runs after the loop, so views that got an empty string or no message at all are
            // collapsed. Nothing is hidden when ARG_MESSAGES is absent.
            if (tvOne.getText().toString().isEmpty()) tvOne.setVisibility(View.GONE);
            if (tvTwo.getText().toString().isEmpty()) tvTwo.setVisibility(View.GONE);
            if (tvThree.getText().toString().isEmpty()) tvThree.setVisibility(View.GONE);
            if (tvFour.getText().toString().isEmpty()) tvFour.setVisibility(View.GONE);
        }
    }

    private void updateAnalyticsAndBackend() {
        MyContestsConfirmationScreenData confirmation = DataManager.getInstance().getContestsData().confirmationScreen;
        int opt = 0;
        // Both bounds are inclusive. For example, 256 skips consent and points here but can still
        // match an icon list below.
        if (resultCode >= 200 && resultCode <= 255) {
            doConsentLogic();

            if (totalPoints > 0) {
                // The server gets the session and totalPoints, while the analytics event logs
                // couponPoints as codePoints.
                UserService.updateMyContestsPoints(new UpdateMyContestsPointsRequest(DataManager.getInstance().getUser().getSession(), totalPoints));
                MmEventManager.getInstance().logCustomEvents("user_submits_my_contests_code", "email", DataManager.getInstance().getUser().getEmail(), "codePoints", String.valueOf(couponPoints));
                DataManager.getInstance().setWidgetPoints(totalPoints);
                // The widget refresh uses this activity as its context, so it is skipped once the
                // activity is finishing.
                if (!isFinishing())
                    Utils.updateWidgetPoints(MyContestsResultActivity.this);
            }
        }
        // The lists are checked in the order wrong, success, instant, and opt stops the later
        // loops after the first match. A code found in both wrongCodes and successCodes shows the
        // wrong icon.
        for (Integer respCode : confirmation.wrongCodes) {
            if (respCode.equals(resultCode)) {
                opt = 1;
                Glide.with(this).load(confirmation.wrongIconUrl).into(ivResult);
                break;
            }
        }
        if (opt == 0) {
            for (Integer respCode : confirmation.successCodes) {
                if (respCode.equals(resultCode)) {
                    opt = 1;
                    Glide.with(this).load(confirmation.successIconUrl).into(ivResult);
                    break;
                }
            }
        }
        if (opt == 0) {
            for (Integer respCode : confirmation.instantCodes) {
                if (respCode.equals(resultCode)) {
                    opt = 1;
                    Glide.with(this).load(confirmation.instantIconUrl).into(ivResult);
                    break;
                }
            }
        }
        // The code is in none of the three lists, so the result icon is hidden.
        if (opt == 0) {
            ivResult.setVisibility(View.GONE);
        }
    }

    /**
     * Posts JSON to the config's apiUrl plus "consent", with the config apiKey in the
     * X-Authorization header. The body carries phone under "ui" and giftCode under "cc", plus
     * fixed string flags. A network failure reaches the empty callback and shows nothing, and a
     * JSON exception is only printed.
     */
    private void doConsentLogic() {
        try {
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Accept", "application/json");
            headers.put("X-Authorization", DataManager.getInstance().getContestsData().apiKey);
            headers.put("Content-Type", "application/json");
            JSONObject postData = new JSONObject();
            postData.put("src", "app");
            postData.put("ui", phone);
            postData.put("uit", "msisdn");
            postData.put("cc", giftCode);
            postData.put("cf", "false");
            postData.put("dna", "false");
            postData.put("ro", "true");
            // The JSON object is serialised to a string and sent as a UTF-8 application/json body.
            RequestBody body = RequestBody.create(postData.toString(), MediaType.parse("application/json; charset=utf-8"));
            UserService.contestsConsent(headers, DataManager.getInstance().getContestsData().apiUrl + "consent", body, new ServiceListener<retrofit2.Response<ResponseBody>>() {
                @Override
                public void onServerCallSucceeded(retrofit2.Response<ResponseBody> result) {
                    parseReadConsentResponse(result);
                }

                @Override
                public void onServerCallFailed(String errorMessage) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupButton() {
        btnAction.setOnClickListener(view -> onBackPressed());
    }

    private void setupToolBar() {
        ImageView backBtn = findViewById(R.id.custom_toolbar_back);
        backBtn.setOnClickListener(view -> onBackPressed());
    }

    /**
     * The body is read only for statuses 200–399 and must contain data.participantdata. Without
     * participantdata, no dialog is shown. If either consent flag is missing, both are passed on
     * as null.
     */
    private void parseReadConsentResponse(Response<ResponseBody> result) {
        try {
            if (result.code() >= 200 && result.code() < 400) {
                // ResponseBody.string() reads the whole body into memory and can be consumed only
                // once.
                String data = result.body().string();
                JSONObject json = new JSONObject(data);
                json = json.getJSONObject("data");
                if (json.has("participantdata")) {
                    json = json.getJSONObject("participantdata");
                    Boolean hasGDPRconsent = null, dnaGDPRconsent = null;
                    if (json.has("hasGDPRconsent") && json.has("dnaGDPRconsent")) {
                        hasGDPRconsent = json.getBoolean("hasGDPRconsent");
                        dnaGDPRconsent = json.getBoolean("dnaGDPRconsent");
                    }
                    showConsentDialogIfNeeded(hasGDPRconsent, dnaGDPRconsent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the consent sheet when both flags are null (unknown) or both are false. For example,
     * hasGDPRconsent false with dnaGDPRconsent true shows nothing.
     */
    private void showConsentDialogIfNeeded(Boolean hasGDPRconsent, Boolean dnaGDPRconsent) {
        if ((hasGDPRconsent == null && dnaGDPRconsent == null) || (!hasGDPRconsent && !dnaGDPRconsent)) {
            MyContestsConsentBottomSheetDialog dialog = MyContestsConsentBottomSheetDialog.newInstance(phone, giftCode);
            // The tag lets the fragment manager find this dialog later.
            dialog.show(getSupportFragmentManager(), "MyContestsConsentBottomSheetDialog");
        }
    }
}
