/*
 * Asks the user for data-processing consent through a checkbox before the main screen. Continue
 * sends the checkbox state to the server and, on success, opens the main screen as a new task and
 * finishes. Not now opens the main screen without any server call. Both paths finish this
 * activity, so it is not left on the back stack.
 */
package com.lanvelia.mymarket.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.gdpr.UserUpdateGDPRRequest;
import com.lanvelia.mymarket.api.model.respones.consent.UserUpdateGDPRResult;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.api.services.UserService;
import com.lanvelia.mymarket.tools.MmEventManager;

public class ConsentActivity extends FlavorBaseActivity implements View.OnClickListener {

    /**
     * Read only when Continue is tapped, so the state sent is the one at the moment of that tap.
     */
    private CheckBox cbConsent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);

        cbConsent = findViewById(R.id.CheckBox_ConsentActivity);
        Button btnContinue = findViewById(R.id.Btn_Contitne_ConsentActivity);
        TextView tvNotNow = findViewById(R.id.TxtVw_NotNow_ConsentActivity);

        tvNotNow.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MmEventManager.getInstance().setFirebaseScreenName("Consent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("Consent");
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ConsentActivity.class);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both views, dispatching on view ID. Any other ID is ignored.
        if (v.getId() == R.id.Btn_Contitne_ConsentActivity) {
            onContinueClicked();
        } else if (v.getId() == R.id.TxtVw_NotNow_ConsentActivity) {
            onNotNowClicked();
        }
    }

    private void onContinueClicked() {
        // The waiting dialog stays up until either callback hides it.
        showWaitingDialog();
        UserUpdateGDPRRequest request = new UserUpdateGDPRRequest(cbConsent.isChecked());
        UserService.updateGdprStatus(request, new ServiceListener<UserUpdateGDPRResult>() {
            @Override
            public void onServerCallSucceeded(UserUpdateGDPRResult result) {
                hideWaitingDialog();
                Intent intent = FlavorMainActivity.createIntent(ConsentActivity.this);
                // SINGLE_TOP and NEW_TASK are added only on the consent-sent path. The Not now
                // path starts the main screen with no flags.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Finishing removes the consent screen, so back does not return to it.
                finish();
            }

            @Override
            public void onServerCallFailed(String errorMsg) {
                hideWaitingDialog();
                handleServerError(errorMsg);
            }
        });
    }

    private void onNotNowClicked() {
        goToMainScreen();
    }

    private void goToMainScreen() {
        Intent intent = FlavorMainActivity.createIntent(this);
        startActivity(intent);
        finish();
    }
}
