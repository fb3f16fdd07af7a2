package com.lanvelia.mymarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.activities.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Steps on the main screen that its tests and the profile tests share. Legacy graphics: in native
 * graphics mode the quick-profile menu's circular reveal runs on a render thread the JVM host does
 * not have, so it never ends and the menu never hides.
 */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public abstract class MainScreenTest extends AppTest {

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    void until(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle(25);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    MainActivity signIn() {
        launchSignedIn("maria@mymarket.gr", "Maria2024!");
        for (int i = 0; i < 20 && !(activity instanceof MainActivity); i++) {
            settle();
        }
        settle();
        return (MainActivity) activity;
    }

    Fragment current() {
        return ((MainActivity) activity).getCurrentFragment();
    }

    boolean waiting() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** Opens the drawer from the toolbar, taps the entry and waits for the refresh and the 250 ms step. */
    void drawer(int label) {
        click(R.id.ImgVw_Apps_MainActivity);
        RecyclerView rows = activity.findViewById(R.id.drawer_listview);
        String title = activity.getString(label);
        for (int p = 0; p < rows.getAdapter().getItemCount(); p++) {
            rows.scrollToPosition(p);
            idle(100);
            View row = rows.findViewHolderForAdapterPosition(p).itemView;
            if (title.contentEquals(((TextView) row.findViewById(R.id.TxtVw_Title_MainListItemView)).getText())) {
                row.performClick();
                until(() -> !waiting());
                idle(300);
                return;
            }
        }
        fail(title);
    }

    /** Opens the quick-profile menu from its round button and taps the item. */
    void quickMenu(int item) {
        click(R.id.CrdVw_RightProfile_MainActivity);
        idle(1000);
        View menu = activity.findViewById(R.id.RltLt_RevealUserProfile_MainActivity);
        assertEquals(View.VISIBLE, menu.getVisibility());
        activity.findViewById(item).performClick();
        idle(1000);
        assertEquals(View.GONE, menu.getVisibility());
    }

    Intent browser() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

}
