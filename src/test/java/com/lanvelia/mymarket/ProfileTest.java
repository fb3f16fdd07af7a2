/*
 * Covers the profile screen reached from the navigation drawer header of the signed-in main
 * screen: viewing and editing the user's fields, the checks run before an edit is sent, the
 * two-step account deletion, and the push topics that follow the offer flags of a UserShowResult.
 * Results are read from the backend's user record and call log, from the latest toast or dialog,
 * and from the shown texts. Sign-in and the current-fragment lookup come from MainScreenTest.
 */
package com.lanvelia.mymarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lanvelia.mymarket.activities.LoginFirstStepActivity;
import com.lanvelia.mymarket.api.model.respones.user.show.UserShowResult;
import com.lanvelia.mymarket.fragments.UserProfileFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/** The profile's jobs (issue 12): view and edit, delete the account, push-offer topics. */
public class ProfileTest extends MainScreenTest {

    /**
     * Clicking the drawer header must show UserProfileFragment; each test begins from there.
     */
    void openProfile() {
        signIn();
        activity.findViewById(R.id.nav_drawer_header).performClick();
        settle();
        assertEquals(UserProfileFragment.class, current().getClass());
    }

    /**
     * Presses the given button of the latest AlertDialog and settles so that its action completes.
     */
    void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    @Test
    public void editSendsTheNewValuesAndCancelRestoresTheShownOnes() {
        openProfile();
        assertTrue(texts().containsAll(List.of("Μαρία", "Παπαδοπούλου", "maria@mymarket.gr", "6971234567")));
        // Fields are read-only until edit is pressed, and the same button then acts as save.
        assertFalse(activity.findViewById(R.id.EdtVw_FirstName_UserProfileFragment).isEnabled());
        click(R.id.Btn_EditUserProfile_UserProfileFragment);
        assertTrue(activity.findViewById(R.id.EdtVw_FirstName_UserProfileFragment).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Btn_CancelEditUserProfile_UserProfileFragment).getVisibility());
        type(R.id.EdtVw_FirstName_UserProfileFragment, "Μαίρη");
        // Cancel drops the typed name, shows the stored one again and locks the fields.
        click(R.id.Btn_CancelEditUserProfile_UserProfileFragment);
        assertTrue(texts().contains("Μαρία"));
        assertFalse(activity.findViewById(R.id.EdtVw_FirstName_UserProfileFragment).isEnabled());

        click(R.id.Btn_EditUserProfile_UserProfileFragment);
        type(R.id.EdtVw_FirstName_UserProfileFragment, "Μαίρη");
        type(R.id.EdtVw_Phone_UserProfileFragment, "6970000000");
        // The second press saves: the backend gets both values, the drawer header shows the new
        // full name and the button caption returns to edit.
        click(R.id.Btn_EditUserProfile_UserProfileFragment);
        assertEquals("Μαίρη", backend.user("maria@mymarket.gr").firstName);
        assertEquals("6970000000", backend.user("maria@mymarket.gr").phone);
        assertEquals("Μαίρη Παπαδοπούλου", ((TextView) activity.findViewById(R.id.TxtVw_UserName_MainListItemView)).getText().toString());
        assertFalse(activity.findViewById(R.id.EdtVw_FirstName_UserProfileFragment).isEnabled());
        assertEquals(activity.getString(R.string.edit_caps), ((Button) activity.findViewById(R.id.Btn_EditUserProfile_UserProfileFragment)).getText().toString());
    }

    @Test
    public void saveChecksNamesEmailAndATenDigitPhoneBeforeSending() {
        openProfile();
        // Counts UpdateUser calls before editing, so the final check proves that no failed save
        // was sent.
        int edits = Collections.frequency(backend.calls(), "UpdateUser");
        click(R.id.Btn_EditUserProfile_UserProfileFragment);
        int[] fields = {R.id.EdtVw_FirstName_UserProfileFragment, R.id.EdtVw_LastName_UserProfileFragment, R.id.EdtVw_Email_UserProfileFragment, R.id.EdtVw_Phone_UserProfileFragment};
        String[] good = {"Μαρία", "Παπαδοπούλου", "maria@mymarket.gr", "6971234567"};
        String[] bad = {"", "", "", "697123456"};
        int[] errors = {R.string.err_msg_enter_fname, R.string.err_msg_enter_lname, R.string.err_msg_enter_user_email, R.string.err_msg_enter_phone};
        // Each field in turn gets a bad value, must fail with its own message and is restored
        // before the next, so only one field is wrong at a time; the phone case uses nine digits,
        // one short of ten.
        for (int i = 0; i < fields.length; i++) {
            type(fields[i], bad[i]);
            click(R.id.Btn_EditUserProfile_UserProfileFragment);
            assertEquals(activity.getString(errors[i]), ShadowToast.getTextOfLatestToast());
            type(fields[i], good[i]);
        }
        // An empty phone fails with the same message as a short one.
        type(R.id.EdtVw_Phone_UserProfileFragment, "");
        click(R.id.Btn_EditUserProfile_UserProfileFragment);
        assertEquals(activity.getString(R.string.err_msg_enter_phone), ShadowToast.getTextOfLatestToast());
        assertEquals(edits, Collections.frequency(backend.calls(), "UpdateUser"));
    }

    @Test
    public void deletingTheAccountTakesTwoConfirmationsThenLogsOut() throws Exception {
        openProfile();
        click(R.id.Btn_DeleteAccount_UserProfileFragment);
        assertTrue(texts().contains(activity.getString(R.string.delete_account_prompt_one)));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(texts().contains(activity.getString(R.string.delete_account_prompt_two)));
        // Cancelling at the second prompt sends no deleteAccount call.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(backend.calls().stream().noneMatch("deleteAccount"::equals));

        click(R.id.Btn_DeleteAccount_UserProfileFragment);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Kept so the test can check that the main activity finishes once the account is gone.
        Activity main = activity;
        answer(AlertDialog.BUTTON_POSITIVE);
        assertNull(backend.user("maria@mymarket.gr"));
        assertTrue(main.isFinishing());
        assertEquals(LoginFirstStepActivity.class, activity.getClass());
    }

    @Test
    public void offerFlagsSubscribeTheirTopicsAndAnyActiveOfferKeepsTheGeneralOne() {
        // Constructing the result with these flags subscribes AndroidPush1, AndroidPush9 and the
        // general Android topic, but not AndroidPush2.
        UserShowResult user = new UserShowResult("s", "maria@mymarket.gr", true, 1, null, null, "Μαρία", "Παπαδοπούλου", "6971234567",
                null, null, null, true, false, false, false, false, false, false, false, true);
        Set<String> topics = FirebaseMessaging.getSubscribedTopics();
        assertTrue(topics.containsAll(List.of("Android", "AndroidPush1", "AndroidPush9")));
        assertFalse(topics.contains("AndroidPush2"));
        // Clearing one offer drops its topic, while the general topic stays as long as any offer
        // is on. Clearing the last offer drops the general topic too, and turning another offer on
        // brings back both its own topic and the general one.
        user.setOffers1(false);
        assertFalse(FirebaseMessaging.getSubscribedTopics().contains("AndroidPush1"));
        assertTrue(FirebaseMessaging.getSubscribedTopics().contains("Android"));
        user.setOffers9(false);
        assertFalse(FirebaseMessaging.getSubscribedTopics().contains("Android"));
        user.setOffers4(true);
        assertTrue(FirebaseMessaging.getSubscribedTopics().containsAll(List.of("Android", "AndroidPush4")));
    }
}
