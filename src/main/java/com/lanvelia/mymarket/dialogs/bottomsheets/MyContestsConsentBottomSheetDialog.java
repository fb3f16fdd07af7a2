/*
 * Asks the user for contest consent in a bottom sheet and posts the answer to the contests API.
 * The constructor takes its texts and link from DataManager's contest data, and newInstance
 * supplies the phone and gift code. Either button calls updateConsent, which builds a JSON body
 * and sends it through UserService. parseReadConsentResponse then either dismisses the sheet or
 * shows an alert whose OK button dismisses it. A waiting dialog on the hosting BaseActivity covers
 * the network call.
 */
package com.lanvelia.mymarket.dialogs.bottomsheets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.text.HtmlCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.activities.BaseActivity;
import com.lanvelia.mymarket.api.model.respones.mycontests.MyContestsConsentsScreenData;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.api.services.UserService;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UiUtils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public class MyContestsConsentBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * Read in the constructor, so the contest data in DataManager must be loaded before the dialog
     * is created.
     */
    private final MyContestsConsentsScreenData screenData;
    /**
     * The phone is sent as "ui" and the gift code as "cc"; both are set only by newInstance.
     */
    private String phone;
    private String giftCode;
    /**
     * Assigned in setupDialog; getConsent and getDna read it when the action button is tapped.
     */
    private CheckBox checkBox;

    public static MyContestsConsentBottomSheetDialog newInstance(String phone, String giftCode) {
        MyContestsConsentBottomSheetDialog dialog = new MyContestsConsentBottomSheetDialog();
        dialog.phone = phone;
        dialog.giftCode = giftCode;
        return dialog;
    }

    public MyContestsConsentBottomSheetDialog() {
        screenData = DataManager.getInstance().getContestsData().consentScreen;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.closeIfRebuilt(this, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MmEventManager.getInstance().setFirebaseScreenName("MyContestsConsentBottomSheetDialog");
    }

    @Override
    public void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("MyContestsConsentBottomSheetDialog");
    }


    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View view = View.inflate(getContext(), R.layout.dialog_contests_consent, null);

        TextView titleTv = view.findViewById(R.id.contest_consent_dialog_title_tv);
        TextView tip1Tv = view.findViewById(R.id.contest_consent_dialog_tip1_tv);
        TextView tip2Tv = view.findViewById(R.id.contest_consent_dialog_tip2_tv);
        EditText phoneEdt = view.findViewById(R.id.contest_consent_dialog_phone_edt);
        Button actionBtn = view.findViewById(R.id.contest_consent_dialog_action_btn);
        Button dnaBtn = view.findViewById(R.id.contest_consent_dialog_dna_btn);
        checkBox = view.findViewById(R.id.contest_consent_dialog_cb);

        // The action button sends both the cf and the dna value taken from the checkbox state.
        actionBtn.setOnClickListener(v -> {
            String cf = getConsent();
            String dna = getDna();
            updateConsent(cf, dna);
        });

        // The reject button always sends cf "false" and dna "true", whatever the checkbox shows.
        dnaBtn.setOnClickListener(v -> {
            String cf = "false";
            String dna = "true";
            updateConsent(cf, dna);
        });

        // Opens the GDPR link with ACTION_VIEW, so any app that handles that URI can show it.
        tip1Tv.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(screenData.gdprUrl)));
        });


        titleTv.setText(screenData.subTitle);
        tip1Tv.setText(screenData.tipOne);
        tip2Tv.setText(screenData.tipTwo);
        actionBtn.setText(screenData.submitBtn);
        dnaBtn.setText(screenData.rejectBtn);
        // Only shows the phone; the request sends the phone field from newInstance, not the text
        // in this box.
        phoneEdt.setText(phone);

        // The view must be attached before its parent's layout params are read below.
        dialog.setContentView(view);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior instanceof BottomSheetBehavior) {
            BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
            // Opens the sheet fully expanded rather than peeking.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetBehavior.addBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

    }

    /**
     * Returns "true" or "false" as strings because they go into the JSON body as string values.
     */
    private String getConsent() {
        if (checkBox.isChecked()) {
            return "true";
        } else {
            return "false";
        }
    }

    private String getDna() {
        if (checkBox.isChecked()) {
            return "true";
        } else {
            return "false";
        }
    }


    /**
     * Dismisses the fragment once the user drags the sheet to the hidden state.
     */
    private final BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback =
            new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            };

    /**
     * Posts the consent as JSON with the API key in X-Authorization. The URL is apiUrl with
     * "consent" appended, so apiUrl must end where that path joins. A failure while the request is
     * being built, such as a JSONException, goes to the catch block, which reports a server error
     * with a null message.
     */
    private void updateConsent(String cf, String dna) {
        try {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            headers.put("X-Authorization", DataManager.getInstance().getContestsData().apiKey);
            headers.put("Content-Type", "application/json");
            JSONObject json = new JSONObject();
            json.put("src", "app");
            json.put("ui", phone);
            json.put("uit", "msisdn");
            json.put("cc", giftCode);
            json.put("cf", cf);
            json.put("dna", dna);
            // The body is the JSON text, for example {"src":"app","uit":"msisdn","cf":"true",...},
            // sent with the UTF-8 JSON media type.
            RequestBody requestBody = RequestBody.create(json.toString(), MediaType.parse("application/json; charset=utf-8"));

            ((BaseActivity) requireActivity()).showWaitingDialog();

            // Both callbacks hide the waiting dialog that was shown just before the call; a reply
            // after the sheet has left its screen (hidden, rotated) changes nothing.
            UserService.contestsConsent(headers, DataManager.getInstance().getContestsData().apiUrl + "consent", requestBody, new ServiceListener<Response<ResponseBody>>() {
                @Override
                public void onServerCallSucceeded(Response<ResponseBody> result) {
                    if (!isAdded())
                        return;
                    ((BaseActivity) requireActivity()).hideWaitingDialog();
                    parseReadConsentResponse(result);
                }

                @Override
                public void onServerCallFailed(String error) {
                    if (!isAdded())
                        return;
                    ((BaseActivity) requireActivity()).hideWaitingDialog();
                    ((BaseActivity) requireActivity()).handleServerError(error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ((BaseActivity) requireActivity()).handleServerError(null);
        }
    }


    /**
     * Handles only status codes from 200 to 399; for any other code nothing happens and the sheet
     * stays open. The fields are read from the "data" object; a missing responsetext stays null
     * and a missing resultcode stays 0.
     */
    private void parseReadConsentResponse(Response<ResponseBody> response) {
        try {
            if (response.code() >= 200 && response.code() < 400) {
                String jsonString = response.body().string();
                JSONObject mainObject = new JSONObject(jsonString);
                JSONObject json = mainObject.getJSONObject("data");
                String responsetext = null;
                if (json.has("responsetext")) {
                    responsetext = json.getString("responsetext");
                }
                int resultcode = 0;
                if (json.has("resultcode")) {
                    resultcode = json.getInt("resultcode");
                }
                // Only resultcode 801 or 802 with a responsetext shows the alert. For example, 801
                // with a text opens the alert, while 0 or a missing text just dismisses the sheet.
                if ((resultcode != 801 && resultcode != 802) || responsetext == null) {
                    dismiss();
                } else
                    showCompletedDialog(responsetext);


            }
        } catch (Exception e) {
            // A null body or missing "data" object ends here; the sheet stays open and no message
            // is shown.
            e.printStackTrace();
        }
    }

    /**
     * Converts the HTML message to plain text; tapping OK dismisses the bottom sheet as well.
     */
    private void showCompletedDialog(String message) {
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.app_name)
                .setMessage(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY).toString())
                .setPositiveButton(R.string.ok, (dialog, which) -> dismiss())
                .show();
    }


}
