package com.lanvelia.mymarket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lanvelia.mymarket.activities.FlavorMainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers of ListsTest and EshopTest: reaching My lists, tapping rows and sheets. */
abstract class ListsTestBase extends AppTest {

    static final String MARIA = "maria@mymarket.gr";

    /** Signs Maria in and opens My lists from the drawer, as the user does. */
    void openMyLists() {
        launchSignedIn(MARIA, "Maria2024!");
        await(() -> activity instanceof FlavorMainActivity);
        tapDrawer(activity.getString(R.string.listes));
        await(() -> find(activity.getWindow().getDecorView(), "Σαββατοκύριακο") != null);
    }

    /** Taps the drawer entry, scrolled into view. */
    void tapDrawer(String entry) {
        androidx.recyclerview.widget.RecyclerView drawer = activity.findViewById(R.id.drawer_listview);
        for (int i = 0; find(drawer, entry) == null && i < drawer.getAdapter().getItemCount(); i++) {
            drawer.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(find(drawer, entry));
    }

    /** Opens the list of that name from My lists. */
    void openList(String name) {
        openMyLists();
        tap(find(activity.getWindow().getDecorView(), name));
        await(() -> activity.findViewById(R.id.TxtVw_NumOfItems_AddElementToListActivity) != null);
    }

    /** Taps the view (or its nearest clickable parent) and lets the app settle. */
    void tap(View v) {
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    /** Taps the view and returns the next screen the app asks for without following it (a browser). */
    Intent nextStartedAfter(View v) throws InterruptedException {
        v.performClick();
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }

    /** A view of the row (card) that shows the text. */
    View inRow(String text, int id) {
        View v = find(activity.getWindow().getDecorView(), text);
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /** A view of the dialog fragment shown under that tag. */
    View sheet(String tag, int id) {
        DialogFragment f = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        Dialog d = f == null ? null : f.getDialog();
        return d == null || !d.isShowing() ? null : d.findViewById(id);
    }

    void typeIn(View field, String text) {
        ((EditText) field).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Settles until the condition holds (answers can come late on a busy machine). */
    void await(BooleanSupplier condition) {
        settleUntil(condition);
        assertTrue(condition.getAsBoolean());
    }
}
