/*
 * Exercises the tips (ta_tipakia) and tsakmam video sections. Each list shows its own videos with
 * thumbnails, and a refused session gives an error toast in both. Tapping a video opens
 * YouTubePlayerActivity with that video cued and the other videos listed below. Sharing by email
 * goes through the send-email sheet to sendTipaki or sendTipakiTsakmam, with each field checked in
 * turn. Videos are identified by the id that player() reads from the player view.
 */
package com.lanvelia.mymarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.lanvelia.mymarket.activities.YouTubePlayerActivity;
import com.lanvelia.mymarket.api.model.respones.tipakia.Tipaki;
import com.lanvelia.mymarket.server.BackendState.SentEmail;
import com.lanvelia.mymarket.tipakia.views.TipakiView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class TipsTest extends DrawerSectionTest {

    private static final String HERBS = "Πώς να διατηρήσετε τα μυρωδικά φρέσκα";
    private static final String FRUIT = "Σωστή αποθήκευση φρούτων στο ψυγείο";
    private static final String GEMISTA = "Γεμιστά στο φούρνο σε 30 λεπτά";

    @Test
    public void tipsAndTsakmamEachListTheirOwnVideos() {
        signIn();
        open(R.string.ta_tipakia);
        waitForText(HERBS);
        assertTrue(texts().contains(FRUIT));
        // Thumbnails load after the titles, so the test waits separately until the row's image has
        // a drawable.
        waitFor(() -> photo(HERBS) != null);

        open(R.string.tsakmam);
        waitForText(GEMISTA);
        assertTrue(texts().containsAll(List.of(activity.getString(R.string.tipakia_tsakmam_message), "Σπανακόπιτα με έτοιμο φύλλο")));
        assertFalse(texts().contains(HERBS));
        waitFor(() -> photo(GEMISTA) != null);
    }

    @Test
    public void aRefusedSessionIsReportedForTipsAndTsakmam() {
        asGuest();
        // The reset comes after the guest session is set up, so both sections are opened with a
        // session the backend no longer holds.
        backend.reset();
        open(R.string.ta_tipakia);
        assertTrue(toasted(R.string.an_unexpected_error_occurred));
        // Clearing recorded toasts makes the second check prove that tsakmam raised its own error.
        ShadowToast.reset();
        open(R.string.tsakmam);
        assertTrue(toasted(R.string.an_unexpected_error_occurred));
    }

    @Test
    public void aTipIsCuedInThePlayerWithTheListBelow() {
        watch(R.string.ta_tipakia, FRUIT);
        assertEquals("Tz4nB8wQe1C", player());
        assertTrue(texts().contains(HERBS));
        // Tapping another title in the list below cues that video in the same player.
        tap(HERBS);
        assertEquals("Kq7vR2pLm3A", player());
    }

    @Test
    public void shareATipByEmail() {
        watch(R.string.ta_tipakia, FRUIT);
        share("Μαρία", "eleni@example.com", "Δες αυτό!");

        assertTrue(toasted(R.string.share_tip_success));
        assertTrue(backend.calls().contains("sendTipaki"));
        SentEmail sent = backend.sentEmails().get(0);
        // Comparing the kind, sender and recipient as one list checks all three in a single
        // assertion.
        assertEquals(List.of("tipaki", "Μαρία", "eleni@example.com"), List.of(sent.kind, sent.senderName, sent.to));
        assertTrue(sent.subject.endsWith(FRUIT));
        assertTrue(sent.body.startsWith("Δες αυτό!"));
    }

    @Test
    public void aTsakmamVideoIsSharedThroughItsOwnOperation() {
        watch(R.string.tsakmam, GEMISTA);
        assertEquals("Pa5xW7cYv2M", player());
        share("Μαρία", "eleni@example.com", "Για το βράδυ");

        assertTrue(toasted(R.string.share_tip_success));
        assertTrue(backend.calls().contains("sendTipakiTsakmam"));
        assertEquals("tsakmam", backend.sentEmails().get(0).kind);
        assertTrue(backend.sentEmails().get(0).subject.endsWith(GEMISTA));
    }

    @Test
    public void eachEmptyFieldIsNamedAndAFailedSendIsReported() {
        watch(R.string.ta_tipakia, FRUIT);
        // The fields are checked in order: name, recipient, then message. Each empty one raises
        // its own toast while the dialog stays open and nothing is sent.
        share("", "", "");
        assertTrue(toasted(R.string.email_customer_name_toast));
        fill("Μαρία", "", "");
        assertTrue(toasted(R.string.email_send_to_toast));
        fill("Μαρία", "eleni@example.com", "");
        assertTrue(toasted(R.string.email_messahe_toast));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(backend.calls().contains("sendTipaki"));

        // With every field filled but a recipient that is not an address, the share ends in
        // share_tip_failure and no email is recorded.
        fill("Μαρία", "not an address", "Δες αυτό!");
        assertTrue(toasted(R.string.share_tip_failure));
        assertTrue(backend.sentEmails().isEmpty());
    }

    @Test
    public void aTipWithoutAPhotoShowsNoOtherTipsPicture() {
        signIn();
        ArrayList<Tipaki> tips = new ArrayList<>();
        for (int i = 1; i < 8; i++) {
            // Seven tips get image URLs served on the backend's port, so their rows load real
            // pictures before the eighth, which has none.
            tips.add(new Tipaki(i, "Συμβουλή " + i, "v" + i, "http://127.0.0.1:" + backend.port() + "/images/tip-" + i + ".png", 1));
        }
        tips.add(new Tipaki(8, "Χωρίς φωτογραφία", "v8", null, 1));
        start(YouTubePlayerActivity.createIntent((AppCompatActivity) activity, tips.get(0), tips, true));
        RecyclerView list = activity.findViewById(R.id.RclVw_Tipakia_TipakiaActivity);
        // Eight scrolls of one row height move the list past every row, so rows are reused. The
        // photo-less tip must then show no drawable rather than one left over from an earlier tip.
        for (int i = 0; i < tips.size(); i++) {
            list.scrollBy(0, list.getChildAt(0).getHeight());
            settle();
        }
        assertNull(photo("Χωρίς φωτογραφία"));
    }

    /** Opens the list from the drawer and taps the video. */
    private void watch(int list, String title) {
        signIn();
        open(list);
        waitForText(title);
        tap(title);
        waitFor(() -> activity instanceof YouTubePlayerActivity && player() != null);
    }

    private String player() {
        // The player is null until the view has one, so player() gives null and the waitFor in
        // watch keeps polling.
        YouTubePlayerView.StandInPlayer player = ((YouTubePlayerView) activity.findViewById(R.id.YTbVw_YouTubeView_TipakiaActivity)).getPlayer();
        return player == null ? null : player.getVideoId();
    }

    private void share(String name, String to, String message) {
        click(R.id.RltLt_ShareTip_TipakiaActivity);
        fill(name, to, message);
    }

    private void fill(String name, String to, String message) {
        ((EditText) sheet(R.id.EdtVw_CustomerName_SendEmailBottomSheetDialog)).setText(name);
        ((EditText) sheet(R.id.EdtVw_EmailSendTo_SendEmailBottomSheetDialog)).setText(to);
        ((EditText) sheet(R.id.EdtVw_Message_SendEmailBottomSheetDialog)).setText(message);
        tap(sheet(R.id.Btn_AddList_SendEmailBottomSheetDialog));
    }

    /**
     * Climbs from the title label to its TipakiView and returns that row's image drawable, or null
     * when none is set.
     */
    private Object photo(String title) {
        View view = find(title);
        while (!(view instanceof TipakiView)) {
            view = (View) view.getParent();
        }
        return ((ImageView) view.findViewById(R.id.ImgVw_Image_TipakiView)).getDrawable();
    }
}
