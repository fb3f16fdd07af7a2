/*
 * Checks where the launcher lands the app. A new user reaches LoginFirstStepActivity with its four
 * entry texts, and a stored account is signed in again on FlavorMainActivity. A backend minimum
 * Android version above the running one keeps the app on FlavorSplashActivity with the
 * app_needs_update message.
 */
package com.lanvelia.mymarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvelia.mymarket.activities.FlavorMainActivity;
import com.lanvelia.mymarket.activities.FlavorSplashActivity;
import com.lanvelia.mymarket.activities.LoginFirstStepActivity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void newUserLandsOnTheLoginFirstStep() {
        launch();
        assertEquals(LoginFirstStepActivity.class, activity.getClass());
        assertTrue(texts().containsAll(java.util.List.of("Σύνδεση", "Εγγραφή", "Συνέχεια χωρίς λογαριασμό", "Αγορές online")));
    }

    @Test
    public void aStoredUserIsSignedInAgainAndLandsOnTheMainScreen() {
        launchSignedIn("maria@mymarket.gr", "Maria2024!");
        assertEquals(FlavorMainActivity.class, activity.getClass());
    }

    @Test
    public void aNewerMinimumVersionStopsAtTheUpdateDialog() {
        backend.setMinAndroidVersion(200);
        launch();
        assertEquals(FlavorSplashActivity.class, activity.getClass());
        assertTrue(texts().contains(activity.getString(R.string.app_needs_update)));
    }
}
