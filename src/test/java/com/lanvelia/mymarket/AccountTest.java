/*
 * Drives the app's sign-in flows under Robolectric. Each test launches or starts a screen, types
 * and clicks through it with helpers inherited from AppTest, then checks which activity is on top,
 * what DataManager holds, the latest toast or dialog, and what the backend object recorded. That
 * object keeps users, the names of operations it received, sent emails and consent state, so tests
 * compare counts before and after an action. Facebook sign-in is steered by a system property that
 * the After hook clears, together with the Facebook SDK's current token and profile.
 */
package com.lanvelia.mymarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.lanvelia.mymarket.activities.ConsentActivity;
import com.lanvelia.mymarket.activities.FlavorLoginActivity;
import com.lanvelia.mymarket.activities.FlavorMainActivity;
import com.lanvelia.mymarket.activities.ForgotPasswordActivity;
import com.lanvelia.mymarket.activities.LoginFirstStepActivity;
import com.lanvelia.mymarket.activities.LogingFirstStepActivity;
import com.lanvelia.mymarket.activities.RegisterActivity;
import com.lanvelia.mymarket.activities.RegisterUserFirstStepActivity;
import com.lanvelia.mymarket.api.model.respones.user.connect.UserConnectResult;
import com.lanvelia.mymarket.api.model.respones.user.show.UserShowResult;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.server.BackendState;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.realm.Realm;

/**
 * Installs the shadow below for every test in this class, so activities launched as a task stack
 * also show up in the started-activity record.
 */
@Config(shadows = AccountTest.TaskStacks.class)
public class AccountTest extends AppTest {

    /**
     * A TaskStackBuilder starts its activities through Instrumentation.execStartActivitiesAsUser,
     * which Robolectric does not record: record them, the top of the stack first, as settle()
     * follows the latest recorded first and so ends on the top, the screen the user sees.
     */
    @Implements(Instrumentation.class)
    public static class TaskStacks extends ShadowInstrumentation {
        @Implementation
        protected int execStartActivitiesAsUser(Context who, IBinder thread, IBinder token, Activity target,
                                                Intent[] intents, Bundle options, int userId) {
            // Walks the array from its last intent, the top of the stack, down to index 0. For
            // intents {Main, Consent}, Consent is recorded first and Main second, so settle() ends
            // on Consent.
            for (int i = intents.length - 1; i >= 0; i--) {
                // Passes -1 as the request code, as a plain start that expects no result does.
                execStartActivity(who, thread, token, target, intents[i], -1, options);
            }
            // 0 is ActivityManager.START_SUCCESS, so the caller sees a successful start.
            return 0;
        }
    }

    /**
     * An account the backend already holds. The tests rely on its password Maria2024!, a favourite
     * shop with id 1, and a login that goes straight to the main screen.
     */
    private static final String MARIA = "maria@mymarket.gr";

    @After
    public void signOutOfFacebook() {
        // Clears the account set by the Facebook test, so later tests start without one.
        System.clearProperty("mymarket.facebook.account");
        // The token and profile are static in the SDK and would otherwise carry over into the next
        // test's launch.
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /**
     * Resolves the string through the current activity, so expected texts use the same resources
     * as the screen.
     */
    private String text(int id) {
        return activity.getString(id);
    }

    /**
     * Only the most recent toast is returned, so an assertion made after two toasts sees the
     * second.
     */
    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * which is a DialogInterface button constant such as AlertDialog.BUTTON_POSITIVE; the click
     * goes to the newest dialog shown.
     */
    private void tapDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Lets the navigation triggered by the button finish before the caller asserts on the
        // activity.
        settle();
    }

    /**
     * Goes from the first step to the email login screen, fills both fields and submits. Each test
     * asserts the outcome itself, since the outcome depends on the password.
     */
    private void logIn(String email, String password) {
        launch();
        click(R.id.Btn_Loging_LoginStepOneActivity);
        type(R.id.EdTxt_Email_LoginActivity, email);
        type(R.id.EdTxt_Password_LoginActivity, password);
        click(R.id.Btn_Login_LoginActivity);
    }

    // ---- 1. App start (the other routes are in StartTest) ----

    @Test
    public void theStoredUsersFavouriteShopAndListsAreLoaded() {
        launchSignedIn(MARIA, "Maria2024!");
        // containsAll ignores order and extra calls. The start must renew the session and load
        // both the user and the lists.
        assertTrue(backend.calls().containsAll(List.of("login", "GetUser", "getShoppingLists")));
        assertEquals(1, DataManager.getInstance().getFavedShop().getShopId());
        // Compares counts only; the lists' contents are not checked.
        assertEquals(backend.listsOf(MARIA).size(), DataManager.getInstance().getShoppingLists().size());
    }

    @Test
    public void aRefusedRenewalLogsOutAndLandsOnTheLoginFirstStep() {
        // The stored password no longer matches the backend's, so the renewal is refused and the
        // stored user must be dropped.
        launchSignedIn(MARIA, "changed-elsewhere");
        assertEquals(LoginFirstStepActivity.class, activity.getClass());
        assertNull(DataManager.getInstance().getUser());
    }

    @Test
    public void aDeniedNotificationPromptStillStartsTheApp() {
        // Denies the notification permission request; the app must still reach its first step.
        allowPermissions = false;
        launch();
        assertEquals(LoginFirstStepActivity.class, activity.getClass());
    }

    // ---- 2. Continue without an account ----

    @Test
    public void aGuestGetsASessionAndIsPromptedToRegisterForTheProfile() {
        // Counted before launch, so the assertion below sees exactly one account created by the
        // guest path.
        int users = backend.users().size();
        launch();
        click(R.id.Btn_LoginWithoutAccount_LoginStepOneActivity);
        assertEquals(FlavorMainActivity.class, activity.getClass());
        assertEquals(users + 1, backend.users().size());
        // A guest account carries an empty email, which is what distinguishes it from a registered
        // one here.
        assertEquals("", DataManager.getInstance().getUser().getEmail());

        // A guest who opens the profile gets a dialog, and its positive button leads to
        // registration.
        click(R.id.nav_drawer_header);
        assertTrue(texts().contains(text(R.string.unauthorized_profile_view)));
        tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(RegisterActivity.class, activity.getClass());
    }

    // ---- 3. Register ----

    private void fillRegistration(String email) {
        // Fills every field with a value the form accepts and ticks the terms; the tests then
        // break one field at a time.
        type(R.id.EdtTxt_FirstName_RegisterActivity, "Άννα");
        type(R.id.EdtTxt_LastName_RegisterActivity, "Λάμπρου");
        type(R.id.EdtTxt_Email_RegisterActivity, email);
        type(R.id.EdtTxt_Password_RegisterActivity, "Anna2025x");
        type(R.id.EdtTxt_Phone_RegisterUserActivity, "6970000001");
        ((CompoundButton) activity.findViewById(R.id.RadioBtn_Terms_RegisterUserActivity)).setChecked(true);
    }

    @Test
    public void aNewUserRegistersAndTheLoginScreenOpens() {
        launch();
        click(R.id.Btn_Register_LoginStepOneActivity);
        fillRegistration("anna@mymarket.gr");
        click(R.id.Btn_GoToNextStep_RegisterActivity);
        assertEquals(FlavorLoginActivity.class, activity.getClass());
        // Checks the stored record field by field, so the request must carry the last name, phone
        // and password exactly as typed.
        BackendState.User anna = backend.user("anna@mymarket.gr");
        assertEquals("Λάμπρου", anna.lastName);
        assertEquals("6970000001", anna.phone);
        assertEquals("Anna2025x", anna.password);
    }

    @Test
    public void registrationNamesEachMistakeAndSendsNothingUntilTheFormIsRight() {
        launch();
        click(R.id.Btn_Register_LoginStepOneActivity);
        fillRegistration(MARIA);
        int users = backend.users().size();
        // Each row holds a field id, a wrong value and the expected toast. The field is restored
        // from kept after each click, so only one field is wrong at a time.
        Object[][] mistakes = {
                {R.id.EdtTxt_FirstName_RegisterActivity, "", R.string.err_msg_enter_fname},
                {R.id.EdtTxt_LastName_RegisterActivity, "", R.string.err_msg_enter_lname},
                {R.id.EdtTxt_Email_RegisterActivity, "maria@", R.string.err_msg_enter_user_email},
                {R.id.EdtTxt_Phone_RegisterUserActivity, "697000", R.string.err_msg_enter_phone},
        };
        for (Object[] mistake : mistakes) {
            String kept = ((EditText) activity.findViewById((int) mistake[0])).getText().toString();
            type((int) mistake[0], (String) mistake[1]);
            click(R.id.Btn_GoToNextStep_RegisterActivity);
            assertEquals(text((int) mistake[2]), toast());
            type((int) mistake[0], kept);
        }
        // The password check reports inside the layout, found through texts(), instead of as a
        // toast. anna2025x fails where Anna2025x passes; the only difference is the capital
        // letter.
        type(R.id.EdtTxt_Password_RegisterActivity, "anna2025x");
        click(R.id.Btn_GoToNextStep_RegisterActivity);
        assertTrue(texts().contains(text(R.string.err_msg_enter_password)));
        type(R.id.EdtTxt_Password_RegisterActivity, "Anna2025x");
        CompoundButton terms = activity.findViewById(R.id.RadioBtn_Terms_RegisterUserActivity);
        terms.setChecked(false);
        click(R.id.Btn_GoToNextStep_RegisterActivity);
        assertEquals(text(R.string.register_terms_error), toast());
        // Up to here no Register call may reach the backend: every mistake must be caught in the
        // app.
        assertFalse(backend.calls().contains("Register"));

        terms.setChecked(true);
        // With the form valid, MARIA's address is already taken, so the backend refuses, the toast
        // says so, the screen stays and no account is added.
        click(R.id.Btn_GoToNextStep_RegisterActivity);
        assertEquals(text(R.string.email_already_exist), toast());
        assertEquals(RegisterActivity.class, activity.getClass());
        assertEquals(users, backend.users().size());
    }

    // ---- 4. Log in ----

    @Test
    public void anEmailUserLogsInAndIsSavedWithThePassword() {
        logIn(MARIA, "Maria2024!");
        assertEquals(FlavorMainActivity.class, activity.getClass());
        assertEquals(MARIA, DataManager.getInstance().getUser().getEmail());
        assertEquals("Maria2024!", DataManager.getInstance().getUser().getPassword());
        // The session kept by the app must map to a backend user, which shows it came from this
        // login.
        assertNotNull(backend.userOfSession(DataManager.getInstance().getUser().getSession()));
    }

    @Test
    public void aWrongPasswordKeepsTheUserOnTheLoginScreen() {
        // Differs from the right password in case and in the final exclamation mark. It must give
        // the generic error toast and leave no stored user.
        logIn(MARIA, "maria2024");
        assertEquals(FlavorLoginActivity.class, activity.getClass());
        assertEquals(text(R.string.an_unexpected_error_occurred), toast());
        assertNull(DataManager.getInstance().getUser());
    }

    @Test
    public void aLoginOfAnAccountWithoutConsentGoesToConsent() {
        // This account has not given consent yet, so the login ends on ConsentActivity instead of
        // the main screen.
        logIn("nikos@mymarket.gr", "Nikos2024!");
        assertEquals(ConsentActivity.class, activity.getClass());
    }

    // ---- 5. Facebook ----

    @Test
    public void theFacebookAccountSignsInAndIsRenewedByFacebookOnTheNextStart() {
        // The value holds four fields separated by |: the account id, email, first name and last
        // name that the Facebook sign-in uses.
        System.setProperty("mymarket.facebook.account", "104857392011|eleni.fb@mymarket.gr|Ελένη|Κωνσταντίνου");
        launch();
        click(R.id.Btn_Loging_LoginStepOneActivity);
        click(R.id.Btn_Facebook_LoginActivity);
        assertEquals(FlavorMainActivity.class, activity.getClass());
        assertEquals("eleni.fb@mymarket.gr", DataManager.getInstance().getUser().getEmail());
        assertTrue(backend.calls().contains("ContinueWithFacebook"));

        activity.finish();
        // Clears the recorded calls so that the checks below see only the second start. That start
        // must renew through ContinueWithFacebook, never through login.
        backend.reset();
        launch();
        assertEquals(FlavorMainActivity.class, activity.getClass());
        assertTrue(backend.calls().contains("ContinueWithFacebook"));
        assertFalse(backend.calls().contains("login"));
    }

    // ---- 6. Forgot password ----

    @Test
    public void theLoginScreensLinkOpensTheResetPasswordPage() {
        launch();
        click(R.id.Btn_Loging_LoginStepOneActivity);
        activity.findViewById(R.id.TxtVw_ForgotPassword_LoginActivity).performClick();
        // The link opens an outside intent rather than a screen of the app, so it is read from the
        // application's started-activity record.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DataManager.getInstance().getResetPassUrl(), browser.getDataString());
        // The app's stored URL and the backend's remote config must agree.
        assertEquals(backend.remoteConfig().get("resetPasswordUrl"), browser.getDataString());
    }

    @Test
    public void theReminderIsSentForAValidEmailOnly() {
        // Starts the screen directly with an email and the argument "1", skipping the login flow.
        start(ForgotPasswordActivity.createIntent(RuntimeEnvironment.getApplication(), MARIA, "1"));
        type(R.id.EdtTxt_Username_ForgotePasswordActivity, "maria@");
        click(R.id.Btn_Login_ForgotePasswordActivity);
        assertEquals(text(R.string.err_msg_enter_user_email), toast());
        // A malformed address is stopped before any request, so no email is sent.
        assertTrue(backend.sentEmails().isEmpty());

        type(R.id.EdtTxt_Username_ForgotePasswordActivity, "nobody@example.gr");
        click(R.id.Btn_Login_ForgotePasswordActivity);
        assertEquals(text(R.string.remide_password_fail_message), toast());
        // After a refused address the button is enabled again, so the user can retry.
        assertTrue(activity.findViewById(R.id.Btn_Login_ForgotePasswordActivity).isEnabled());

        type(R.id.EdtTxt_Username_ForgotePasswordActivity, MARIA);
        click(R.id.Btn_Login_ForgotePasswordActivity);
        assertEquals(text(R.string.remide_password_success_message), toast());
        // Only the valid address produced an email, so it is the first one sent.
        assertEquals(MARIA, backend.sentEmails().get(0).to);
    }

    @Test
    public void aReminderForAnUnknownEmailFails() {
        // Starts with null arguments; the screen must still open and handle an unknown address.
        start(ForgotPasswordActivity.createIntent(RuntimeEnvironment.getApplication(), null, null));
        type(R.id.EdtTxt_Username_ForgotePasswordActivity, "nobody@mymarket.gr");
        click(R.id.Btn_Login_ForgotePasswordActivity);
        assertEquals(text(R.string.remide_password_fail_message), toast());
        assertTrue(backend.sentEmails().isEmpty());
    }

    // ---- 7. GDPR consent ----

    @Test
    public void consentGivenIsStoredAtTheBackend() {
        launchSignedIn("nikos@mymarket.gr", "Nikos2024!");
        assertEquals(ConsentActivity.class, activity.getClass());
        ((CompoundButton) activity.findViewById(R.id.CheckBox_ConsentActivity)).setChecked(true);
        click(R.id.Btn_Contitne_ConsentActivity);
        assertEquals(FlavorMainActivity.class, activity.getClass());
        assertTrue(backend.user("nikos@mymarket.gr").gdprConsent);
        // The submission time must now be set. A value starting with 0001 is what the backend
        // holds when nothing was submitted, as notNowSendsNothing checks.
        assertFalse(backend.user("nikos@mymarket.gr").gdprSubmittedAt.startsWith("0001"));
    }

    @Test
    public void notNowSendsNothing() {
        launchSignedIn("nikos@mymarket.gr", "Nikos2024!");
        // Not now skips the consent call, so the submission time keeps its 0001 value.
        click(R.id.TxtVw_NotNow_ConsentActivity);
        assertEquals(FlavorMainActivity.class, activity.getClass());
        assertFalse(backend.calls().contains("userUpdateConsent"));
        assertTrue(backend.user("nikos@mymarket.gr").gdprSubmittedAt.startsWith("0001"));
    }

    // ---- 8. Log out ----

    @Test
    public void logOutForgetsTheUserAndGoesBackToTheLoginFirstStep() {
        launchSignedIn(MARIA, "Maria2024!");
        // Logging out from the drawer must clear the stored user and return to the first step.
        click(R.id.nav_drawer_logout_btn);
        assertEquals(LoginFirstStepActivity.class, activity.getClass());
        assertNull(DataManager.getInstance().getUser());
    }

    // ---- 9. The older first step and first registration step ----

    @Test
    public void theOlderFirstStepOpensLoginAndRegistersTheDevice() {
        Context app = RuntimeEnvironment.getApplication();
        // The older first step is started three times: once to check the login button, then twice
        // through the guest button to compare sessions.
        start(LogingFirstStepActivity.createIntent(app));
        click(R.id.Btn_Loging_LoginStepOneActivity);
        assertEquals(FlavorLoginActivity.class, activity.getClass());

        int users = backend.users().size();
        start(LogingFirstStepActivity.createIntent(app));
        click(R.id.Btn_LoginWithoutAccount_LoginStepOneActivity);
        assertEquals(FlavorMainActivity.class, activity.getClass());
        assertEquals(users + 1, backend.users().size());
        // Asserts only the first call, since others may follow it.
        assertEquals(List.of("userRegistrationDeviceID"), backend.calls().subList(0, 1));

        String first = DataManager.getInstance().getUser().getSession();
        start(LogingFirstStepActivity.createIntent(app));
        click(R.id.Btn_LoginWithoutAccount_LoginStepOneActivity);
        String second = DataManager.getInstance().getUser().getSession();
        // Each guest start registers the device anew, so the second session must differ from the
        // first.
        assertNotEquals(first, second);
        // The next screen receives a UserShowResult under ARG_USER_SHOW_RESULT, and its session
        // must be the current one.
        assertEquals(second, ((UserShowResult) activity.getIntent().getExtras().get("ARG_USER_SHOW_RESULT")).getSession());
        // The session must also be persisted in Realm as a UserConnectResult.
        assertNotNull(Realm.getDefaultInstance().where(UserConnectResult.class).equalTo("session", second).findFirst());
    }

    @Test
    public void theFirstRegistrationStepChecksItsFieldsAndFillsTheRegisterScreen() {
        start(RegisterUserFirstStepActivity.createIntent(RuntimeEnvironment.getApplication(), null));
        // With the form empty, the username check fires first.
        click(R.id.Btn_GoToNextStep_RegisterUserFirstStepActivity);
        assertEquals(text(R.string.err_msg_enter_username), toast());
        type(R.id.EdtTxt_Username_RegisterUserFirstStepActivity, "anna");
        type(R.id.EdtTxt_Email_RegisterUserFirstStepActivity, "anna@mymarket");
        click(R.id.Btn_GoToNextStep_RegisterUserFirstStepActivity);
        assertEquals(text(R.string.err_msg_enter_user_email), toast());
        type(R.id.EdtTxt_Email_RegisterUserFirstStepActivity, "anna@mymarket.gr");
        // anna2025 is rejected; Lampr2025, tried next, is accepted.
        type(R.id.EdtTxt_Password_RegisterUserFirstStepActivity, "anna2025");
        click(R.id.Btn_GoToNextStep_RegisterUserFirstStepActivity);
        assertTrue(texts().contains(text(R.string.err_msg_enter_password)));

        type(R.id.EdtTxt_Password_RegisterUserFirstStepActivity, "Lampr2025");
        click(R.id.Btn_GoToNextStep_RegisterUserFirstStepActivity);
        assertEquals(RegisterActivity.class, activity.getClass());
        // The register screen must show the username and email entered on this step.
        assertTrue(texts().containsAll(List.of("anna", "anna@mymarket.gr")));
    }

    // ---- 10. No internet ----

    @Test
    public void withTheNetworkOffTheNoInternetDialogShows() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // No active network: the app must show its dialog and send no request at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        assertNotNull(((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("NoInternetConnectionDialog"));
        assertTrue(backend.calls().isEmpty());
    }
}
