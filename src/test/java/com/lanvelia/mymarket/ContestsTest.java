/*
 * End-to-end tests of the contests feature, driven through AppTest's helpers against the backend
 * stub. Each test sets the stub's remote config, signs in a seeded user, then walks the drawer,
 * quick menu, code screen, scanner and consent sheet. It checks both what is shown and what the
 * stub recorded: participants, used codes and reported points. The private helpers build on each
 * other: signIn comes first, openCodeScreen needs the main screen it reaches, and submit assumes
 * the code screen is current. The inherited activity field follows each newly started screen, so
 * tests that go back to an earlier screen save it first and assign it back.
 */
package com.lanvelia.mymarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.activities.BarcodeScannerActivity;
import com.lanvelia.mymarket.activities.FlavorMainActivity;
import com.lanvelia.mymarket.activities.MyContestsCodeActivity;
import com.lanvelia.mymarket.activities.MyContestsResultActivity;
import com.lanvelia.mymarket.activities.MyContestsTermsActivity;
import com.lanvelia.mymarket.dialogs.bottomsheets.MyContestsConsentBottomSheetDialog;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.server.BackendState.Participant;
import com.lanvelia.mymarket.widget.BluePointsWidget;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ContestsTest extends AppTest {

    /**
     * Users seeded in the stub; signIn sends only Nikos through the consent screen before the main
     * screen.
     */
    private static final String MARIA = "maria@mymarket.gr";
    private static final String NIKOS = "nikos@mymarket.gr";


    /** Signs in with contests switched on or off; Nikos first passes the GDPR screen ("not now"). */
    private void signIn(String email, String password, boolean contests) {
        // Remote config values are strings, so the flag goes in as "true" or "false".
        backend.setRemoteConfig("showsMyContests", String.valueOf(contests));
        launchSignedIn(email, password);
        // Without the "not now" click Nikos stays on the consent screen, and the final wait would
        // run out its 40 rounds short of the main screen.
        if (email.equals(NIKOS)) {
            settleUntil(() -> activity.findViewById(R.id.TxtVw_NotNow_ConsentActivity) != null);
            click(R.id.TxtVw_NotNow_ConsentActivity);
        }
        settleUntil(() -> activity instanceof FlavorMainActivity);
    }

    /**
     * Only rows the RecyclerView has laid out are its children, and titles must match exactly;
     * null when no such row is attached, which the switched-off test asserts.
     */
    private View drawerRow(String label) {
        RecyclerView list = activity.findViewById(R.id.drawer_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.TxtVw_Title_MainListItemView);
            if (title != null && label.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Looked up under the profile reveal container, so a view with the same id elsewhere on the
     * screen is not returned.
     */
    private View quickMenuContests() {
        return activity.findViewById(R.id.RltLt_RevealUserProfile_MainActivity).findViewById(R.id.RltLt_MyContestsWrapper_HomeActivity);
    }

    /** From the drawer's contests entry to the code screen. */
    private void openCodeScreen() {
        // performClick does not settle, so the wait for the enter button does; click then settles
        // after opening the code screen.
        drawerRow("Διαγωνισμοί").performClick();
        settleUntil(() -> activity.findViewById(R.id.Btn_Enter_MyContestsInitFragment) != null);
        click(R.id.Btn_Enter_MyContestsInitFragment);
    }

    private void submit(String phone, String code) {
        // Null leaves whatever phone the screen already shows, such as 6971234567 for Maria.
        if (phone != null) {
            type(R.id.Edt_Phone_MyContestsCodeActivity, phone);
        }
        type(R.id.Edt_Code_MyContestsCodeActivity, code);
        // Cleared so the wait below ends on a toast from this submission, not one left from an
        // earlier case.
        ShadowToast.reset();
        click(R.id.Btn_Send_MyContestsCodeActivity);
        // Ends when another screen has been started or a validation toast has appeared, whichever
        // comes first.
        settleUntil(() -> !(activity instanceof MyContestsCodeActivity) || ShadowToast.getLatestToast() != null);
    }

    private Participant participant(String phone) {
        // First participant the stub holds with that phone, or null if it has none.
        return backend.contestParticipants().stream().filter(p -> p.phone.equals(phone)).findFirst().orElse(null);
    }

    @Test
    public void switchedOnTheDrawerAndQuickMenuShowTheConfigsEntries() {
        signIn(MARIA, "Maria2024!", true);
        // The row title's colour is compared as the int Color.parseColor makes of #E30613.
        assertEquals(Color.parseColor("#E30613"), ((TextView) drawerRow("Διαγωνισμοί").findViewById(R.id.TxtVw_Title_MainListItemView)).getCurrentTextColor());
        assertEquals(View.VISIBLE, quickMenuContests().getVisibility());
        assertEquals("Οι πόντοι μου", ((TextView) quickMenuContests().findViewById(R.id.Tv_MyContests_ContentContainerItemView)).getText().toString());
    }

    @Test
    public void switchedOffNeitherEntryShowsAndAScannedContestCodeIsRefused() throws Exception {
        signIn(MARIA, "Maria2024!", false);
        // Switched off, no drawer row is attached and the quick-menu entry is GONE, not merely
        // invisible.
        assertEquals(null, drawerRow("Διαγωνισμοί"));
        assertEquals(View.GONE, quickMenuContests().getVisibility());
        click(R.id.RltLt_ScannerWrapper_HomeActivity);
        // A contests QR link is refused on the scanner itself: no screen is started and the
        // not-active toast is the latest one.
        scan("https://www.mymarket.gr/contests?cd=SM4K7Q2X9B1N8C3&src=qr");
        assertEquals(BarcodeScannerActivity.class, activity.getClass());
        assertEquals(activity.getString(R.string.my_contests_not_active), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theContestsHomeOpensTheTermsAndTheCodeScreen() {
        signIn(MARIA, "Maria2024!", true);
        drawerRow("Διαγωνισμοί").performClick();
        settleUntil(() -> activity.findViewById(R.id.Btn_Enter_MyContestsInitFragment) != null);
        assertTrue(texts().containsAll(List.of("Όροι συμμετοχής", "ΣΥΜΜΕΤΟΧΗ", "Δες τους νικητές του διαγωνισμού")));
        // Kept because click and texts act on the activity field, which start moves to every
        // screen it opens.
        Activity main = activity;
        click(R.id.Tv_Terms_MyContestsInitFragment);
        assertEquals(MyContestsTermsActivity.class, activity.getClass());
        // The terms URL is the stub's contests API URL with each api/ replaced by terms.
        assertEquals(backend.contestsApiUrl().replace("api/", "terms"),
                shadowOf((WebView) activity.findViewById(R.id.my_contests_terms_dialog_webview)).getLastLoadedUrl());
        // Pointing back at the contests home lets the next click reach its enter button, though
        // the terms screen was started over it.
        activity = main;
        click(R.id.Btn_Enter_MyContestsInitFragment);
        assertEquals(MyContestsCodeActivity.class, activity.getClass());
        // The phone field arrives filled with Maria's stored number.
        assertTrue(texts().containsAll(List.of("Κέρδισε πόντους!", "6971234567", "ΥΠΟΒΟΛΗ")));
    }

    @Test
    public void aConfigWithoutTheClosedFlagGoesByTheContestDates() {
        // Removing the closed flag's text from the stub's contestsData JSON leaves the contest
        // dates as the only basis for showing the enter button.
        backend.setRemoteConfig("contestsData", backend.remoteConfig().get("contestsData").replace("\"contestIsClosed\": false,", ""));
        signIn(MARIA, "Maria2024!", true);
        drawerRow("Διαγωνισμοί").performClick();
        settleUntil(() -> activity.findViewById(R.id.Btn_Enter_MyContestsInitFragment) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Btn_Enter_MyContestsInitFragment).getVisibility());
    }

    @Test
    public void aValidCodeShowsTheResultAndSendsTheNewTotalToTheProfileAndWidgets() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // Created before sign-in so that a BluePoints widget exists for the app to update when the
        // total changes.
        int widget = widgets.createWidget(BluePointsWidget.class, R.layout.widget_blue_points);
        signIn(MARIA, "Maria2024!", true);
        openCodeScreen();
        // Maria's stored phone is kept; her 10 points plus the code's 10 give the total of 20
        // checked on screen, in the stub's participant, in the report under her id and on the
        // widget.
        submit(null, "SM4K7Q2X9B1N8C3");
        assertEquals(MyContestsResultActivity.class, activity.getClass());
        assertTrue(texts().containsAll(List.of("Συγχαρητήρια!", "Ο κωδικός σου καταχωρήθηκε και κέρδισες 10 πόντους.", "Σύνολο πόντων: 20")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Iv_Result_MyContestsResultActivity).getVisibility());
        assertEquals(20, participant("6971234567").points);
        assertEquals(Integer.valueOf(20), backend.reportedContestPoints().get(backend.user(MARIA).id));
        assertEquals("20", ((TextView) widgets.getViewFor(widget).findViewById(R.id.TxtVw_Points_BluePointsWidget)).getText().toString());
    }

    @Test
    public void aScannedCodeFillsTheCodeField() throws Exception {
        signIn(MARIA, "Maria2024!", true);
        openCodeScreen();
        Activity code = activity;
        click(R.id.Btn_Scan_MyContestsCodeActivity);
        assertEquals(BarcodeScannerActivity.class, activity.getClass());
        scan("https://www.mymarket.gr/contests?cd=SM2D9F4G7H1J6K3&src=qr");
        // The scanner's result code and intent are handed to the code screen's result callback by
        // hand, as on finishing the scanner.
        shadowOf(code).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        activity = code;
        assertTrue(texts().contains("SM2D9F4G7H1J6K3"));
    }

    @Test
    public void mistakesAreCaughtBeforeSendingAndUsedOrUnknownCodesGetTheBackendsMessage() {
        signIn(NIKOS, "Nikos2024!", true);
        openCodeScreen();
        Activity code = activity;
        // Each row holds a phone, a code and the expected toast: empty phone, empty code, the
        // number 2109876543, a nine-digit number, a 14-character code and a code not starting with
        // SM.
        String[][] cases = {
                {"", "SM4K7Q2X9B1N8C3", activity.getString(R.string.empty_fields_error)},
                {"6909876543", "", activity.getString(R.string.empty_fields_error)},
                {"2109876543", "SM4K7Q2X9B1N8C3", activity.getString(R.string.err_msg_enter_phone)},
                {"690987654", "SM4K7Q2X9B1N8C3", activity.getString(R.string.err_msg_enter_phone)},
                {"6909876543", "SM4K7Q2X9B1N8C", activity.getString(R.string.err_msg_enter_my_contests_code)},
                {"6909876543", "XX4K7Q2X9B1N8C3", activity.getString(R.string.err_msg_enter_my_contests_code)}};
        for (String[] c : cases) {
            submit(c[0], c[1]);
            // The code is the assertion message, so a failure names its case.
            assertEquals(c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(MyContestsCodeActivity.class, activity.getClass());
        // Only the seeded used code is on record, so none of the six attempts reached the stub.
        assertTrue(backend.usedContestCodes().keySet().equals(java.util.Set.of("SM9S3T6U2V8W4X1")));

        submit("6909876543", "SM9S3T6U2V8W4X1");
        assertTrue(texts().contains("Ο κωδικός SM9S3T6U2V8W4X1 έχει ήδη χρησιμοποιηθεί."));
        // submit may have left the field on a newly started screen; it is set back to the code
        // screen before the next try.
        activity = code;
        submit("6909876543", "SM0000000000000");
        assertTrue(texts().contains("Ο κωδικός SM0000000000000 δεν είναι έγκυρος."));
        // Neither refused code created a participant for Nikos's phone.
        assertEquals(null, participant("6909876543"));
    }

    @Test
    public void aNewParticipantsPhoneIsSavedAndAcceptingTheConsentIsKept() {
        signIn(NIKOS, "Nikos2024!", true);
        openCodeScreen();
        submit("6909876543", "SM8P3R6T1V5W2Y7");
        settleUntil(() -> texts().contains("ΣΥΜΦΩΝΩ"));
        // The typed phone is stored as Nikos's phone in the stub.
        assertEquals("6909876543", backend.user(NIKOS).phone);
        assertTrue(texts().containsAll(List.of("Θέλεις να μαθαίνεις πρώτος για τους διαγωνισμούς μας;", "ΟΧΙ ΤΩΡΑ")));
        // consentSheet is looked up again for each click, from the latest dialog, so it always
        // reaches the sheet now showing.
        consentSheet().findViewById(R.id.contest_consent_dialog_cb).performClick();
        consentSheet().findViewById(R.id.contest_consent_dialog_action_btn).performClick();
        settle();
        Participant p = participant("6909876543");
        assertTrue(p.gdprConsent && p.dnaConsent);
        assertTrue(texts().contains("Ευχαριστούμε! Η συγκατάθεσή σου καταχωρήθηκε."));
    }

    @Test
    public void rejectingTheConsentOfAnInstantWinIsKept() {
        signIn(NIKOS, "Nikos2024!", true);
        openCodeScreen();
        submit("6909876543", "SM5L8M1N4P7Q2R9");
        settleUntil(() -> texts().contains("ΟΧΙ ΤΩΡΑ"));
        assertTrue(texts().contains("Κέρδισες άμεσα ένα δώρο και 50 πόντους!"));
        // This button records gdpr consent as false and dna consent as true, as asserted below.
        consentSheet().findViewById(R.id.contest_consent_dialog_dna_btn).performClick();
        settle();
        Participant p = participant("6909876543");
        assertTrue(!p.gdprConsent && p.dnaConsent);
    }

    @Test
    public void aRotationLeavesOneConsentSheetWhoseLateAnswerIsKept() {
        signIn(NIKOS, "Nikos2024!", true);
        openCodeScreen();
        submit("6909876543", "SM5L8M1N4P7Q2R9");
        settleUntil(() -> texts().contains("ΟΧΙ ΤΩΡΑ"));
        recreate();
        settleUntil(() -> texts().contains("ΟΧΙ ΤΩΡΑ"));
        // Exactly one sheet after the rebuild: the restored one, with none added again.
        assertEquals(1, ((FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyContestsConsentBottomSheetDialog).count());
        consentSheet().findViewById(R.id.contest_consent_dialog_dna_btn).performClick();
        // The sheet is dismissed right after the answer; the settle that follows must still
        // deliver it to the stub.
        closeEarly("MyContestsConsentBottomSheetDialog");
        settle();
        Participant p = participant("6909876543");
        assertTrue(!p.gdprConsent && p.dnaConsent);
    }

    @Test
    public void thePointsScreenShowsTheUsersPoints() {
        signIn(MARIA, "Maria2024!", true);
        quickMenuContests().performClick();
        // performClick does not settle, so this wait lets the points screen open and fill.
        settleUntil(() -> activity.findViewById(R.id.Tv_Points_MyContestsPointsActivity) != null);
        assertEquals("10", ((TextView) activity.findViewById(R.id.Tv_Points_MyContestsPointsActivity)).getText().toString());
        assertTrue(texts().containsAll(List.of("Οι πόντοι μου", "Έχεις συγκεντρώσει", "ΝΕΟΣ ΚΩΔΙΚΟΣ")));
    }

    @Test
    public void turningThePhoneBeforeThePointsArriveKeepsThemAndDoesNotCrash() {
        signIn(MARIA, "Maria2024!", true);
        quickMenuContests().performClick();
        // The backend answers only after the screen has turned.
        synchronized (backend) {
            // idle runs the work the click queued on the main looper, then recreate rebuilds the
            // screen while the lock is still held.
            shadowOf(Looper.getMainLooper()).idle();
            activity.recreate();
        }
        // Once the lock is released, settle lets the held answer reach the rebuilt screen; a crash
        // on the way fails the test in AppTest's teardown.
        settle();
        assertEquals(10, DataManager.getInstance().getWidgetPoints());
    }

    private View consentSheet() {
        // Goes from the latest dialog's action button to its root view, the sheet's whole window,
        // so sibling buttons can be found from it.
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.contest_consent_dialog_action_btn).getRootView();
    }
}
