/*
 * Drives the reminders drawer section against the test backend: listing the signed-in user's
 * reminders with indicator colour and days-left label, adding one by picking a default category in
 * CategoriesActivity and entering days in a bottom sheet, editing, deleting, the guest path, and a
 * sheet closed or recreated while a request is pending. Each test signs in or becomes a guest,
 * opens the section by its drawer title, and waits for text before reading views, because the list
 * fills asynchronously. Expected labels come from daysLeft, which formats the reminder_days_left
 * resource with a count from today, so they hold on any run date.
 */
package com.lanvelia.mymarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.activities.CategoriesActivity;
import com.lanvelia.mymarket.reminders.views.ReminderListItemView;
import com.lanvelia.mymarket.server.BackendState.Reminder;

import org.junit.Test;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

public class RemindersTest extends DrawerSectionTest {

    @Test
    public void theUsersRemindersShowWithColourAndDaysLeft() {
        signIn();
        open(R.string.before_it_ends);
        waitForText("Γιαούρτι");
        assertTrue(texts().containsAll(List.of("Το γιαούρτι σου λήγει σύντομα.", "Φιλέτο κοτόπουλο", "Το κοτόπουλο λήγει σύντομα.")));
        ReminderListItemView yogurt = row("Γιαούρτι");
        // The indicator's background must be a ColorDrawable for this cast, and its colour is
        // compared as a full ARGB int, alpha byte included.
        assertEquals(0xFFE30613, ((ColorDrawable) yogurt.findViewById(R.id.V_Indicator_ReminderItemView).getBackground()).getColor());
        // The expected label is recomputed from today, so the day count shrinks with each run date
        // while the label must still match.
        assertEquals(daysLeft(2099, 6, 30), text(yogurt, R.id.Tv_ExpDate_ReminderItemView));
    }

    @Test
    public void anExpiredReminderShowsTheDaysPastAsNegative() {
        // Changing the backend's first reminder before signIn means the list loads the new date.
        // LocalDate.toString gives yyyy-MM-dd, to which the time part is appended. Three days back
        // makes daysLeft format -3.
        backend.reminders().get(0).expirationDate = LocalDate.now().minusDays(3) + "T00:00:00";
        signIn();
        open(R.string.before_it_ends);
        waitForText("Γιαούρτι");
        assertEquals(daysLeft(LocalDate.now().minusDays(3)), text(row("Γιαούρτι"), R.id.Tv_ExpDate_ReminderItemView));
    }

    @Test
    public void addFromADefaultCategory() {
        signIn();
        open(R.string.before_it_ends);
        openSheetFor("Γαλακτοκομικά", "Γάλα");
        List<String> calls = backend.calls();
        // The default-categories timestamp must be requested before the default items are fetched.
        assertTrue(calls.indexOf("getDefaultCategoriesTimestamp") < calls.indexOf("getDefaultAddItems"));
        // Each category name and its rendered count (1, 3 and 2) must appear; containsAll ignores
        // their order.
        assertTrue(texts().containsAll(List.of("Αρτοποιία", "1", "Γαλακτοκομικά", "3", "Κρέας & Ψάρι", "2")));
        ((EditText) sheet(R.id.EdtTxt_Quantity_ReminderBottomSheetDialog)).setText("5");
        tap(sheet(R.id.Btn_Action_ReminderBottomSheetDialog));

        assertTrue(toasted(R.string.success_add_reminder));
        // Index 2 follows the two reminders the user starts with, so the new one is appended.
        Reminder added = backend.reminders().get(2);
        // 11 is the id the backend records for the chosen Γάλα category.
        assertEquals(11, added.mainId);
        // Entering 5 days stores today plus 5 at midnight, in the same string form the backend
        // keeps.
        assertEquals(LocalDate.now().plusDays(5) + "T00:00:00", added.expirationDate);
        assertEquals("69A269", added.color);
        backToMain();
        // After returning to the main screen, the refreshed list must show the new reminder with
        // the days just entered.
        waitForText("Γάλα");
        assertEquals(daysLeft(LocalDate.now().plusDays(5)), text(row("Γάλα"), R.id.Tv_ExpDate_ReminderItemView));
    }

    @Test
    public void theDaysAreCheckedBeforeAdding() {
        signIn();
        open(R.string.before_it_ends);
        openSheetFor("Αρτοποιία", "Ψωμί του τοστ");
        // With the days field empty, the add is refused with empty_fields_error.
        tap(sheet(R.id.Btn_Action_ReminderBottomSheetDialog));
        assertTrue(toasted(R.string.empty_fields_error));
        ((EditText) sheet(R.id.EdtTxt_Quantity_ReminderBottomSheetDialog)).setText("1");
        tap(sheet(R.id.Btn_Action_ReminderBottomSheetDialog));
        // One day is refused with remind_min_days_msg, and two days is accepted below, so the
        // smallest count accepted is 2.
        assertTrue(toasted(R.string.remind_min_days_msg));
        // Neither refused tap may reach the backend.
        assertFalse(backend.calls().contains("addReminder"));

        ((EditText) sheet(R.id.EdtTxt_Quantity_ReminderBottomSheetDialog)).setText("2");
        tap(sheet(R.id.Btn_Action_ReminderBottomSheetDialog));
        assertEquals(LocalDate.now().plusDays(2) + "T00:00:00", backend.reminders().get(2).expirationDate);
    }

    @Test
    public void aGuestSeesTheEmptyStateAndIsAskedToRegisterToAdd() {
        asGuest();
        open(R.string.before_it_ends);
        RecyclerView list = activity.findViewById(R.id.RclVw_ReminderList_Reminders);
        // A guest's list has exactly one child. Waiting also for getReminders ensures the count is
        // read after the request has been made.
        waitFor(() -> list.getChildCount() == 1 && backend.calls().contains("getReminders"));
        // The single child is not a reminder row, so it is the empty-state view.
        assertFalse(list.getChildAt(0) instanceof ReminderListItemView);

        openSheetFor("Αρτοποιία", "Ψωμί του τοστ");
        // For a guest, picking a category shows the unauthorized_profile_view text instead of
        // sending anything.
        assertTrue(texts().contains(activity.getString(R.string.unauthorized_profile_view)));
        assertFalse(backend.calls().contains("addReminder"));
    }

    @Test
    public void editingTheDaysMovesTheExpiryDate() {
        signIn();
        open(R.string.before_it_ends);
        waitForText("Γιαούρτι");
        tap(row("Γιαούρτι").findViewById(R.id.Btn_Edit_ReminderItemView));
        EditText days = sheet(R.id.EdtTxt_Quantity_ReminderBottomSheetDialog);
        // The sheet opens prefilled with the days left until the current expiry, counted as
        // daysLeft counts them.
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2099, 6, 30))), days.getText().toString());
        days.setText("10");
        tap(sheet(R.id.Btn_Action_ReminderBottomSheetDialog));

        assertTrue(toasted(R.string.success_update_reminder));
        assertEquals(LocalDate.now().plusDays(10) + "T00:00:00", backend.reminders().get(0).expirationDate);
        // waitFor is needed because the row only shows the new count once the list has refreshed
        // after the update.
        waitFor(() -> text(row("Γιαούρτι"), R.id.Tv_ExpDate_ReminderItemView).equals(daysLeft(LocalDate.now().plusDays(10))));
    }

    @Test
    public void deletingAReminderRemovesIt() {
        signIn();
        open(R.string.before_it_ends);
        waitForText("Φιλέτο κοτόπουλο");
        tap(row("Φιλέτο κοτόπουλο").findViewById(R.id.Btn_Delete_ReminderItemView));

        // The delete takes effect on the backend straight after the tap, with no confirmation
        // step.
        assertEquals(1, backend.reminders().size());
        // The remaining id 12 belongs to the yogurt, so the chicken reminder was the one removed.
        assertEquals(12, backend.reminders().get(0).mainId);
        waitFor(() -> !texts().contains("Φιλέτο κοτόπουλο"));
        assertTrue(texts().contains("Γιαούρτι"));
    }

    @Test
    public void aReminderAnsweredAfterTheSheetClosedIsAddedAndARotatedSheetCloses() {
        signIn();
        open(R.string.before_it_ends);
        openSheetFor("Γαλακτοκομικά", "Γάλα");
        ((EditText) sheet(R.id.EdtTxt_Quantity_ReminderBottomSheetDialog)).setText("5");
        // The add is fired with performClick, and the sheet is dismissed with closeEarly before
        // settle. The backend answer therefore arrives with the sheet gone, and the reminder must
        // still be stored.
        sheet(R.id.Btn_Action_ReminderBottomSheetDialog).performClick();
        closeEarly("ReminderBottomSheetDialog");
        settle();
        assertEquals(11, backend.reminders().get(2).mainId);

        // Opening Γάλα's sheet again and recreating the activity must leave no
        // ReminderBottomSheetDialog fragment behind.
        tap("Γάλα");
        recreate();
        assertNull(fragment("ReminderBottomSheetDialog"));
    }

    /** Add button, then the child category of that parent (expanded with its arrow). */
    private void openSheetFor(String parent, String child) {
        click(R.id.Btn_AddReminder_Reminders);
        // The add button must replace the reminders screen with CategoriesActivity.
        assertEquals(CategoriesActivity.class, activity.getClass());
        waitForText(parent);
        View row = find(parent);
        // find gives the label view, so the loop climbs to the enclosing CardView, the parent
        // category's row that holds the expand arrow.
        while (!(row instanceof androidx.cardview.widget.CardView)) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.ImgVw_Arrow_DefaultCategoryView));
        tap(child);
    }

    private ReminderListItemView row(String title) {
        View view = find(title);
        // Climbs from the title label to the ReminderListItemView that holds it, so callers can
        // reach that row's other views by id.
        while (!(view instanceof ReminderListItemView)) {
            view = (View) view.getParent();
        }
        return (ReminderListItemView) view;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String daysLeft(int year, int month, int day) {
        return daysLeft(LocalDate.of(year, month, day));
    }

    private String daysLeft(LocalDate date) {
        // Days from today to the date, negative when the date has passed. For example, a date 3
        // days back gives -3.
        int days = (int) ChronoUnit.DAYS.between(LocalDate.now(), date);
        // Html.fromHtml removes any markup in the formatted resource, leaving plain text
        // comparable with TextView.getText().toString().
        return Html.fromHtml(activity.getString(R.string.reminder_days_left, days)).toString();
    }
}
