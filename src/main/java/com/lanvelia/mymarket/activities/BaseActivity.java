/*
 * Shared base for the app's activities, holding helpers their subclasses call. It keeps a single
 * lazily built waiting dialog, turns server error codes into a dialog or a toast, reloads the
 * shopping lists cached in DataManager, signs the user out, and prompts unsigned users to
 * register. It also fetches the user's contest points from the contests service configured in
 * DataManager. Subclasses must supply updatePushToken and shouldShowMyContestsOption.
 */
package com.lanvelia.mymarket.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.lists.shoppinglists.ShoppingListsRequest;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingListsResponse;
import com.lanvelia.mymarket.api.services.ListService;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.api.services.UserService;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.dialogs.NoInternetConnectionDialog;
import com.lanvelia.mymarket.tools.UserPreferences;
import com.lanvelia.mymarket.tools.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public abstract class BaseActivity extends AppCompatActivity {

    protected abstract void updatePushToken();

    /**
     * Built on first use and reused, so repeated show and hide calls work on one dialog.
     */
    private Dialog mWaitingDialog;

    public void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new Dialog(this);
            mWaitingDialog.setContentView(R.layout.dialog_progress_background);
            mWaitingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The showing check keeps nested show calls from stacking, and a finishing activity gets
        // no new dialog.
        if (!isFinishing() && !mWaitingDialog.isShowing())
            mWaitingDialog.show();
    }

    public void hideWaitingDialog() {
        if (mWaitingDialog != null) {
            // No dismiss is attempted while the activity is finishing.
            if (!isFinishing()) {
                mWaitingDialog.dismiss();
            }
        }
    }

    /**
     * "NO_INTERNET", in any letter case, opens the offline dialog; any other non-empty code is
     * shown as the toast text itself; null or empty gives the generic error message.
     */
    public void handleServerError(String errorCode) {
        if (errorCode != null && errorCode.equalsIgnoreCase("NO_INTERNET"))
            showNoInternetDialog();
        else if (errorCode != null && !errorCode.isEmpty())
            Toast.makeText(this, errorCode, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, R.string.an_unexpected_error_occurred, Toast.LENGTH_SHORT).show();
    }

    public void showNoInternetDialog() {
        NoInternetConnectionDialog noInternetConnectionDialog = new NoInternetConnectionDialog();
        noInternetConnectionDialog.show(getSupportFragmentManager(), "NoInternetConnectionDialog");
    }

    protected void updateShoppingLists(final ListsUpdatedListener listener) {
        // The cache is emptied before the request and is left empty if it fails; on success it is
        // emptied again and refilled with the response.
        DataManager.getInstance().getShoppingLists().clear();
        ListService.getShoppingLists(new ShoppingListsRequest(), new ServiceListener<ShoppingListsResponse>() {

            @Override
            public void onServerCallSucceeded(ShoppingListsResponse response) {
                DataManager.getInstance().getShoppingLists().clear();
                DataManager.getInstance().getShoppingLists().addAll(response.getShoppingLists());

                // The listener is optional and is called only after a successful reload.
                if (listener != null)
                    listener.onListsUpdated();
            }

            @Override
            public void onServerCallFailed(String error) {
                // Hides a waiting dialog the caller may have shown before starting the reload.
                hideWaitingDialog();
                handleServerError(error);
            }
        });
    }

    public void logOut() {
        // The user is always cleared; Facebook sign-out, preference and widget point resets happen
        // only when a Facebook profile is present.
        DataManager.getInstance().setUser(null);
        if (Profile.getCurrentProfile() != null) {
            LoginManager.getInstance().logOut();
            UserPreferences.setFbProfilePic(null);
            UserPreferences.setForceLogOut(true);
            DataManager.getInstance().setWidgetPoints(0);
            if (!isFinishing())
                Utils.updateWidgetPoints(this);
        }
    }

    /**
     * Returns the dialog already shown, so a caller can attach a dismiss listener, as the barcode
     * scanner does to resume scanning.
     */
    public AlertDialog handleUnauthorizedAction() {
        return new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.unauthorized_profile_view)

                .setPositiveButton(R.string.register_camel, (dialog, which) -> {
                    final Intent intent = new Intent(this, RegisterActivity.class);
                    intent.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                    // The stack opens the login screen with the register screen on top, so back
                    // from register returns to login; the current activity is then finished.
                    stackBuilder.addNextIntentWithParentStack(new Intent(this, LoginFirstStepActivity.class));
                    stackBuilder.addNextIntentWithParentStack(intent);
                    stackBuilder.startActivities();
                    finish();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public interface ListsUpdatedListener {
        void onListsUpdated();
    }

    /**
     * Reports the user's contest phase points to the listener, and 0 whenever they cannot be
     * obtained.
     */
    public void getPoints(final GetPointsListenerListener listener) {
        // With any of the contest settings or the phone missing, 0 is reported at once and no
        // request is made.
        if (DataManager.getInstance().getContestsData() == null ||
                DataManager.getInstance().getContestsData().apiUrl == null ||
                DataManager.getInstance().getUser().getPhone() == null ||
                DataManager.getInstance().getContestsData().apiKey == null) {
            listener.pointsReceived(0);
            return;
        }
        final Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("X-Authorization", DataManager.getInstance().getContestsData().apiKey);
        // The address is apiUrl followed directly by "user?src=app&ui=", the phone, and
        // "&uit=msisdn", so apiUrl must already end with any separator it needs.
        UserService.getMyContestsPoints(headers, DataManager.getInstance().getContestsData().apiUrl + "user"
                + "?src=" + "app"
                + "&ui=" + DataManager.getInstance().getUser().getPhone()
                + "&uit=" + "msisdn", new ServiceListener<Response<ResponseBody>>() {
            @Override
            public void onServerCallSucceeded(Response<ResponseBody> response) {
                hideWaitingDialog();
                try {
                    String responseString = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Points are read from data.participantdata.pointsdata.phasepoints; a missing
                    // field or a body that is not JSON throws and ends in the 0 report below.
                    int phasepoints = jsonObject.getJSONObject("data").getJSONObject("participantdata").getJSONObject("pointsdata").getInt("phasepoints");
                    listener.pointsReceived(phasepoints);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.pointsReceived(0);
                }
            }

            @Override
            public void onServerCallFailed(String error) {
                hideWaitingDialog();
                listener.pointsReceived(0);
            }
        });
    }

    public interface GetPointsListenerListener {
        void pointsReceived(int points);
    }

    public abstract boolean shouldShowMyContestsOption();
}
