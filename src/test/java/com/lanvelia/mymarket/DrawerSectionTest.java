package com.lanvelia.mymarket;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers of the Reminders, Stores and Tips tests: a section reached from the drawer, as the user does. */
public abstract class DrawerSectionTest extends AppTest {

    /** The main screen (drawer, sections). */
    protected Activity main;

    protected void signIn() {
        launchSignedIn("maria@mymarket.gr", "Maria2024!");
        waitFor(() -> activity.findViewById(R.id.drawer_listview) != null);
        main = activity;
    }

    /** Continues without an account from the first screen. */
    protected void asGuest() {
        launch();
        waitFor(() -> activity.findViewById(R.id.Btn_LoginWithoutAccount_LoginStepOneActivity) != null);
        click(R.id.Btn_LoginWithoutAccount_LoginStepOneActivity);
        waitFor(() -> activity.findViewById(R.id.drawer_listview) != null);
        main = activity;
    }

    /** Opens the drawer and picks the entry (the main screen shows it after the session refresh). */
    protected void open(int label) {
        click(R.id.ImgVw_Apps_MainActivity);
        tap(find(activity.findViewById(R.id.drawer_listview), activity.getString(label)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle();
    }

    /** Settles until the condition holds (the backend or a worker thread may answer late). */
    protected void waitFor(BooleanSupplier condition) {
        settleUntil(condition);
        assertTrue(condition.getAsBoolean());
    }

    protected void waitForText(String text) {
        waitFor(() -> texts().contains(text));
    }

    /** The view showing that text, in the latest dialog or else on the screen. */
    protected View find(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        return found != null ? found : find(activity.getWindow().getDecorView(), text);
    }

    /** Taps the text (its nearest clickable parent receives the tap). */
    protected void tap(String text) {
        tap(find(text));
    }

    protected void tap(View view) {
        assertNotNull(view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** A view of the dialog or sheet on top. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T sheet(int id) {
        return (T) ShadowDialog.getLatestDialog().findViewById(id);
    }

    protected boolean toasted(int text, Object... args) {
        return ShadowToast.showedToast(activity.getString(text, args));
    }

    /** The screen on top is closed with back; the main screen comes back (pauses and resumes). */
    protected void backToMain() {
        if (!activity.isFinishing()) {
            activity.onBackPressed();
        }
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume", from(boolean.class, false), from(String.class, "back"));
        activity = main;
        settle();
    }
}
