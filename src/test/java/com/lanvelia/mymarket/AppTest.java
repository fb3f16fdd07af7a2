package com.lanvelia.mymarket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.lanvelia.mymarket.activities.BarcodeScannerActivity;
import com.lanvelia.mymarket.api.model.respones.user.show.User;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.tools.MyLifecycleHandler;
import com.lanvelia.mymarket.tools.UserPreferences;
import com.lanvelia.mymarket.server.BackendStub;
import com.lanvelia.mymarket.server.MyMarketTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user would: starts screens as the app starts them, waits for the backend
 * stand-in's answers, follows the screens each one opens, reads what is shown.
 */
@RunWith(MyMarketTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    protected final BackendStub backend = MyMarketTestRunner.backend();
    protected Activity activity;

    /** What was thrown and not caught on any thread, as would end the app on a device. */
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();

    @Before
    public void freshBackend() {
        backend.reset();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
    }

    @After
    public void forgetSingletons() throws Exception {
        Field instance = DataManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The next test is a fresh process: no activity of the app has been started yet.
        for (String name : new String[]{"started", "stopped"}) {
            Field count = MyLifecycleHandler.class.getDeclaredField(name);
            count.setAccessible(true);
            count.setInt(null, 0);
        }
        if (!uncaught.isEmpty()) {
            throw new AssertionError("the app crashed", uncaught.get(0));
        }
    }

    /** Starts the manifest's launcher activity, as the launcher does, and lets the app settle. */
    protected Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /**
     * Starts the app as a returning user whose e-mail and password are stored, as after a login:
     * the splash renews the session and loads the user.
     */
    protected Activity launchSignedIn(String email, String password) {
        User user = new User(null, email, null, null, null, null, 0);
        user.setPassword(password);
        DataManager.initialize(RuntimeEnvironment.getApplication()).setUser(user);
        UserPreferences.setForceLogOut(false);
        return launch();
    }

    /**
     * Starts the activity the intent names, which the manifest must declare, as on a device, and
     * follows the screens it opens until all is quiet.
     */
    protected Activity start(Intent intent) {
        try {
            RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        settle();
        return activity;
    }

    /** Runs the main looper until no backend call has been under way for a while. */
    protected void settle() {
        int quiet = 0;
        long seen = backend.requestCount();
        for (int i = 0; i < 600 && quiet < 12; i++) {
            // The app's clock moves on with the real time waited, so its delayed work runs too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            answerPermissionRequest();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                start(next);
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            long now = backend.requestCount();
            quiet = now == seen && backend.activeRequests() == 0 && !callsUnderWay() ? quiet + 1 : 0;
            seen = now;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether the app's network threads are at work: OkHttp names a thread after the call it runs,
     * and the older screens' RxJava threads run their calls.
     */
    private static boolean callsUnderWay() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if (name.startsWith("OkHttp http") || (name.startsWith("Rx") && thread.getState() == Thread.State.RUNNABLE)) {
                return true;
            }
        }
        return false;
    }

    /** The screen is rebuilt, as after a rotation: its fragments come back from its saved state. */
    protected void recreate() {
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        activity = controller.recreate().get();
        settle();
    }

    /** The fragment the screen holds under that tag, or null. */
    protected Fragment fragment(String tag) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The user closes the dialog shown under that tag before the answer it waits for arrives (with
     * back first on a waiting dialog shown over it).
     */
    protected void closeEarly(String tag) {
        DialogFragment dialog = (DialogFragment) fragment(tag);
        Dialog top = ShadowDialog.getLatestDialog();
        if (top != dialog.getDialog() && top.isShowing()) {
            top.cancel();
        }
        dialog.dismiss();
        ((FragmentActivity) activity).getSupportFragmentManager().executePendingTransactions();
    }

    /** Settles until the condition holds (answers can come late on a busy machine). */
    protected void settleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            settle();
        }
    }

    /** The scanner's camera decodes this text: its callback gets it, as from a decoded frame. */
    protected void decode(String text) throws Exception {
        Field callback = BarcodeScannerActivity.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(activity)).barcodeResult(
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }

    /** The camera decodes this text, and the app settles. */
    protected void scan(String text) throws Exception {
        decode(text);
        settle();
    }

    /** The text view showing exactly that text, below root. */
    protected static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the user allows what the app asks for in the system's permission prompt. */
    protected boolean allowPermissions = true;
    private Object answeredRequest;

    private void answerPermissionRequest() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answeredRequest) {
            return;
        }
        answeredRequest = request;
        int[] results = new int[request.requestedPermissions.length];
        if (allowPermissions) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    protected void click(int id) {
        View view = activity.findViewById(id);
        view.performClick();
        settle();
    }

    protected void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The texts shown on the screen and in a dialog over it. */
    protected List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = ((EditText) view).getHint();
            }
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen, and a dialog shown over it, into a PNG file. */
    protected void screenshot(File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
