/*
 * Drives the app's notification features end to end under Robolectric: the inbox on the main
 * screen with its unread badge, opening and deleting entries against the test backend, push
 * messages handled by the app's messaging services, and the points widgets. Pushes go in through
 * push(), which finds the messaging service from the manifest and starts it with the message
 * fields as extras. Results are then read from the shadow notification tray, from the
 * MyMarketNotification rows in the default Realm and from what the backend recorded. Signing in,
 * settling and reading the screen's texts come from AppTest.
 */
package com.lanvelia.mymarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.activities.FlavorMainActivity;
import com.lanvelia.mymarket.activities.FlavorSplashActivity;
import com.lanvelia.mymarket.activities.NotificationIntermediateActivity;
import com.lanvelia.mymarket.api.model.respones.user.show.User;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.notifications.model.MyMarketNotification;
import com.lanvelia.mymarket.services.GooglePushService;
import com.lanvelia.mymarket.tools.UserPreferences;
import com.lanvelia.mymarket.widget.BluePointsWidget;
import com.lanvelia.mymarket.widget.WhitePointsWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import io.realm.Realm;

public class NotificationsTest extends AppTest {

    /**
     * Account that every signed-in test uses; the backend's read and delete records are looked up
     * by it.
     */
    private static final String MARIA = "maria@mymarket.gr";


    private void signIn() {
        launchSignedIn(MARIA, "Maria2024!");
        // Sign-in counts as finished only once the main activity is the current one, which the
        // inbox helpers below rely on.
        settleUntil(() -> activity instanceof FlavorMainActivity);
    }

    private void openInbox() {
        click(R.id.RltLt_MyNotificationWrapper_HomeActivity);
    }

    /**
     * Scans only the rows the RecyclerView has laid out as children, so a notification scrolled
     * off screen is not found; the error lists every visible text to show what was there instead.
     */
    private View row(String title) {
        RecyclerView list = activity.findViewById(R.id.RclVw_UnreadedNotifications_NotificationsFragment);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.TxtVw_Title_NotificationsFragment);
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no notification " + title + " in " + texts());
    }

    private String badge() {
        return ((TextView) activity.findViewById(R.id.Tv_Notifications_Badge)).getText().toString();
    }

    /** Delivers a push as FCM does: starts the app's messaging service with the message data. */
    private void push(String... data) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the messaging service as the platform would, through the intent filter for the
        // messaging action limited to this package, rather than by naming a class.
        List<android.content.pm.ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // Exactly one handler must be declared, so get(0) below is the one that receives the push.
        assertEquals(1, services.size());
        Bundle extras = new Bundle();
        // Arguments are read as key/value pairs: push("id", "7", "title", "X") puts id=7 and
        // title=X; an odd count runs data[i + 1] past the end.
        for (int i = 0; i < data.length; i += 2) {
            extras.putString(data[i], data[i + 1]);
        }
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(extras);
        // Class.forName loads the class named in the manifest and asSubclass checks that it is a
        // Service before Robolectric creates it and delivers the intent through onStartCommand.
        Robolectric.buildService(Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class), intent)
                .create().startCommand(0, 1);
    }

    private NotificationManager tray() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<MyMarketNotification> stored() {
        // Reads every stored notification from the thread's default Realm; the instance is not
        // closed here.
        return Realm.getDefaultInstance().where(MyMarketNotification.class).findAll();
    }

    @Test
    public void theInboxListsOpensAndDeletesTheUsersNotifications() {
        signIn();
        assertEquals("2", badge());
        openInbox();
        // Title, text and the sent time (4 March 2024, not the expiry in 2099).
        assertTrue(texts().containsAll(List.of("Νέο φυλλάδιο", "Πορτοκάλια -20%",
                "Μόνο αυτή την εβδομάδα τα πορτοκάλια Λακωνίας με έκπτωση 20%.", "3/4/2024", "Διαγωνισμός")));

        // Tapping the holder opens the entry; the wait holds until the main activity is back and
        // the carousel identifier set for the entry is cleared again.
        row("Πορτοκάλια -20%").findViewById(R.id.RelativeLT_Holder_NotificationsFragment).performClick();
        settleUntil(() -> activity instanceof FlavorMainActivity && UserPreferences.getCarouselIdentifier().isEmpty());
        // After opening, the backend must hold exactly ids 1 and 2 as read for this user, and the
        // badge falls from "2" to "1".
        assertEquals(Set.of(1, 2), backend.readNotifications(MARIA));
        assertEquals("1", badge());
        assertTrue(texts().contains("Πορτοκάλια Λακωνίας"));
        assertEquals("", UserPreferences.getCarouselIdentifier());

        openInbox();
        row("Διαγωνισμός").findViewById(R.id.ImgVw_Delete_NotificationsFragment).performClick();
        settle();
        // Deleting one row sends only its id, 3, and removes just that row from the list.
        assertEquals(Set.of(3), backend.deletedNotifications(MARIA));
        assertFalse(texts().contains("Διαγωνισμός"));
        assertTrue(texts().contains("Πορτοκάλια -20%"));
    }

    @Test
    public void aLostSessionLeavesTheInboxEmptyAndDeletesNothing() {
        signIn();
        openInbox();
        // Resetting the backend after the inbox is shown makes the next delete run against a
        // backend with no state for this user.
        backend.reset();
        row("Διαγωνισμός").findViewById(R.id.ImgVw_Delete_NotificationsFragment).performClick();
        settle();
        // No delete reaches the backend, and the list no longer shows the entries it held.
        assertTrue(backend.deletedNotifications(MARIA).isEmpty());
        assertFalse(texts().contains("Νέο φυλλάδιο"));
    }

    @Test
    public void offlineADeleteKeepsTheInboxAsItWas() {
        signIn();
        openInbox();
        // A null active network makes the connectivity shadow report no connection, so the delete
        // goes to the no-connection dialog instead of the backend.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row("Διαγωνισμός").findViewById(R.id.ImgVw_Delete_NotificationsFragment).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.Btn_Delete_NoInternetConnectionDialog).performClick();
        // The list is laid out again, as on any later change of the screen.
        activity.findViewById(R.id.RclVw_UnreadedNotifications_NotificationsFragment).requestLayout();
        settle();
        // After the dialog is closed through its button and the list is laid out again, both
        // entries are still there.
        assertTrue(texts().containsAll(List.of("Νέο φυλλάδιο", "Διαγωνισμός")));
    }

    @Test
    public void aPushWhileTheAppIsInFrontIsStoredShownAndOpensTheIntermediateScreen() throws Exception {
        signIn();
        push("id", "7", "title", "Φρέσκα ψάρια", "body", "Τσιπούρες σε τιμή προσφοράς!",
                "carouselIdentifier", "feta_offer", "expires", "31/12/30 23:00:00");

        // The push id, 7, is also the id of the tray notification, so getNotification(7) finds it.
        Notification shown = shadowOf(tray()).getNotification(7);
        assertEquals("Φρέσκα ψάρια", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Τσιπούρες σε τιμή προσφοράς!", shown.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shadowOf(shown.contentIntent).isImmutable());
        MyMarketNotification kept = stored().get(0);
        assertEquals("Φρέσκα ψάρια", kept.getNotificationTitle());
        // The expiry arrives as day/month/two-digit year with a time and is kept in the
        // yyyy-MM-dd'T'HH:mm:ss form.
        assertEquals("2030-12-31T23:00:00", kept.getExpirationDatestamp());

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationIntermediateActivity.class.getName(), tap.getComponent().getClassName());
        // Starting the saved intent runs the intermediate screen, which must end on the main
        // activity with the tray cleared.
        start(tap);
        assertEquals(FlavorMainActivity.class, activity.getClass());
        assertEquals(0, shadowOf(tray()).size());
    }

    @Test
    public void aPushWhileTheAppIsNotInFrontOpensTheSplash() throws Exception {
        // Puts a user with a password in DataManager without starting any screen, so the push
        // arrives while no activity is in front.
        User user = new User(null, MARIA, null, null, null, null, 0);
        user.setPassword("Maria2024!");
        DataManager.initialize(RuntimeEnvironment.getApplication()).setUser(user);
        UserPreferences.setForceLogOut(false);
        push("id", "8", "title", "Καλημέρα", "body", "Νέες προσφορές");

        // Here the tap targets the splash, which must carry the stored user through to the main
        // activity.
        Intent tap = shadowOf(shadowOf(tray()).getNotification(8).contentIntent).getSavedIntent();
        assertEquals(FlavorSplashActivity.class.getName(), tap.getComponent().getClassName());
        start(tap);
        settleUntil(() -> activity instanceof FlavorMainActivity);
        assertEquals(FlavorMainActivity.class, activity.getClass());
    }

    @Test
    public void pushesWithoutANumericIdAreDroppedAndAnIdSentAgainReplacesItsNotification() throws Exception {
        // Neither a missing id nor a non-numeric one produces a tray entry or a stored row.
        push("title", "Χωρίς id", "body", "-");
        push("id", "abc", "title", "Λάθος id", "body", "-");
        assertEquals(0, shadowOf(tray()).size());
        assertTrue(stored().isEmpty());

        push("id", "9", "title", "Πρώτο", "body", "-");
        // The second push with id 9 replaces the first: one tray entry showing the later title and
        // one stored row.
        push("id", "9", "title", "Δεύτερο", "body", "-");
        assertEquals(1, shadowOf(tray()).size());
        assertEquals("Δεύτερο", shadowOf(tray()).getNotification(9).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, stored().size());
        // No (or an unreadable) expiry: the message expires a week after it arrives.
        long week = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(stored().get(0).getExpirationDatestamp()).getTime()
                - new Date().getTime();
        assertTrue(Math.abs(week - 7 * 24 * 3600_000L) < 120_000L);
    }

    @Test
    public void eachPushOpensItsOwnMessageAndLeavesNoRealmOpen() throws Exception {
        push("id", "7", "title", "Πρώτο", "body", "-");
        push("id", "8", "title", "Δεύτερο", "body", "-");
        // Notification 7 must still open message 7 after push 8 arrived, so each tap intent
        // carries its own message as the ARG_NEW_NOTIFICATION extra.
        Intent tap = shadowOf(shadowOf(tray()).getNotification(7).contentIntent).getSavedIntent();
        assertEquals(7, ((MyMarketNotification) tap.getSerializableExtra("ARG_NEW_NOTIFICATION")).getMessageId());
        // Realm keeps one instance per thread with a reference count, and isClosed turns true only
        // when that count falls to zero, so this holds only if the push handling closed every
        // instance it opened on this thread.
        Realm realm = Realm.getDefaultInstance();
        realm.close();
        assertTrue(realm.isClosed());
    }

    @Test
    public void theOlderPushServiceShowsDataOnlyPushesEachOpeningItsOwnId() {
        for (String id : new String[]{"11", "12"}) {
            Bundle data = new Bundle();
            data.putString("id", id);
            data.putString("title", "Προσφορά " + id);
            // The older service is started directly with the data bundle as extras, one service
            // instance per id.
            Robolectric.buildService(GooglePushService.class, new Intent().putExtras(data)).create().startCommand(0, 1);
        }
        Notification shown = shadowOf(tray()).getNotification(11);
        assertEquals("Προσφορά 11", shown.extras.getString(Notification.EXTRA_TITLE));
        // The first of the two pushes must keep its own id, "11", in its tap intent after the
        // second one was shown.
        assertEquals("11", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("EXTRA_NOTIFICATION_ID"));
    }

    @Test
    public void thePointsWidgetsShowTheUsersContestPoints() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // Both widget kinds are placed through the shadow AppWidgetManager before sign-in, so the
        // update that follows sign-in has widget ids to draw into.
        int blue = widgets.createWidget(BluePointsWidget.class, R.layout.widget_blue_points);
        int white = widgets.createWidget(WhitePointsWidget.class, R.layout.widget_white_points);
        backend.setRemoteConfig("showsMyContests", "true");
        signIn();
        // Waits for DataManager to hold 10 points before reading the widget views, and both views
        // must show that number.
        settleUntil(() -> DataManager.getInstance().getWidgetPoints() == 10);
        assertEquals("10", ((TextView) widgets.getViewFor(blue).findViewById(R.id.TxtVw_Points_BluePointsWidget)).getText().toString());
        assertEquals("10", ((TextView) widgets.getViewFor(white).findViewById(R.id.TxtVw_Points_WhitePointsWidget)).getText().toString());
    }
}
