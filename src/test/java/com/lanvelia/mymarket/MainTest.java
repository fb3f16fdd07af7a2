/*
 * Drives the signed-in main screen in Robolectric through the MainScreenTest helpers: signIn to
 * reach MainActivity, drawer and quickMenu to tap entries, until and idle to run the main looper,
 * and browser to take the next started view intent. Each test then checks the current fragment or
 * activity class, the latest toast, the started intent, or what the test backend recorded in its
 * calls and stored list elements. Several tests count a backend call before and after a step, so
 * they check the change and not a total. The dashboard tests chain addFirstPromo, the unit sheet,
 * pickList and the list sheet.
 */
package com.lanvelia.mymarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lanvelia.mymarket.activities.BarcodeScannerActivity;
import com.lanvelia.mymarket.activities.InstructionsActivity;
import com.lanvelia.mymarket.activities.ListElementsActivity;
import com.lanvelia.mymarket.activities.MainActivity;
import com.lanvelia.mymarket.api.model.requests.pushnotificationstatus.ReadNotificationRequest;
import com.lanvelia.mymarket.api.services.ResourceService;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.events.FavListUpdateEvent;
import com.lanvelia.mymarket.fragments.CoachingInstructionsFragment;
import com.lanvelia.mymarket.fragments.HomeFragment;
import com.lanvelia.mymarket.fragments.MyListsFragment;
import com.lanvelia.mymarket.fragments.NotificationsFragment;
import com.lanvelia.mymarket.fragments.RemindersFragment;
import com.lanvelia.mymarket.fragments.StoresFragment;
import com.lanvelia.mymarket.fragments.TipakiaFragment;
import com.lanvelia.mymarket.fragments.TsakmamFragment;
import com.lanvelia.mymarket.fragments.UserProfileFragment;
import com.lanvelia.mymarket.server.BackendState;
import com.lanvelia.mymarket.tools.UserPreferences;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The main screen's jobs (issue 4): drawer, quick-profile menu, badges, home dashboard, instructions, start-up calls. */
public class MainTest extends MainScreenTest {

    // ---- job 1: drawer ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawerEntriesOpenTheirSectionsAfterTheSessionRefresh() throws Exception {
        // Native graphics only here, for the screenshot; this test never opens the quick-profile
        // menu, whose reveal does not finish in native mode.
        signIn();
        screenshot(new File("target/main-screen.png"));
        assertEquals("Μαρία Παπαδοπούλου", ((TextView) activity.findViewById(R.id.TxtVw_UserName_MainListItemView)).getText().toString());
        // Parallel arrays: the drawer label at index i must open the fragment at index i. The loop
        // ends on home, so the carousel product text checked afterwards comes from the home
        // screen.
        int[] labels = {R.string.listes, R.string.before_it_ends, R.string.katastimata, R.string.tsakmam, R.string.ta_tipakia, R.string.arxiki};
        Class<?>[] screens = {MyListsFragment.class, RemindersFragment.class, StoresFragment.class, TsakmamFragment.class, TipakiaFragment.class, HomeFragment.class};
        // Counted before the loop, so the assertion after it sees one extra "login" call per
        // drawer tap: six labels must add exactly six.
        int logins = java.util.Collections.frequency(backend.calls(), "login");
        for (int i = 0; i < labels.length; i++) {
            drawer(labels[i]);
            settle();
            assertEquals(screens[i], current().getClass());
        }
        assertTrue(texts().contains("Πορτοκάλια Λακωνίας"));
        assertEquals(logins + labels.length, java.util.Collections.frequency(backend.calls(), "login"));

        // The header is clicked directly, not through drawer(), so there is no waiting-dialog
        // check or 300 ms step before settle.
        activity.findViewById(R.id.nav_drawer_header).performClick();
        settle();
        assertEquals(UserProfileFragment.class, current().getClass());
    }

    @Test
    public void drawerListsOpenTheUsersListsAndAGuestGetsTheRegisterPrompt() {
        signIn();
        drawer(R.string.listes);
        settle();
        assertTrue(texts().containsAll(List.of("Εβδομαδιαία ψώνια", "Σαββατοκύριακο")));

        // Clearing the stored user and launching again, then continuing without an account, turns
        // the session into a guest one; up to ten settles wait for MainActivity.
        DataManager.getInstance().setUser(null);
        launch();
        click(R.id.Btn_LoginWithoutAccount_LoginStepOneActivity);
        for (int i = 0; i < 10 && !(activity instanceof MainActivity); i++) {
            settle();
        }
        drawer(R.string.listes);
        // For a guest the lists entry leaves home in place and shows the unauthorized-profile
        // prompt, which is dismissed before the next tap.
        assertEquals(HomeFragment.class, current().getClass());
        assertTrue(texts().contains(activity.getString(R.string.unauthorized_profile_view)));
        ShadowDialog.getLatestDialog().dismiss();
        // Profile, store and favourite list each give the same prompt to a guest, while
        // notifications opens its fragment as for a signed-in user.
        for (int item : new int[]{R.id.RltLt_MyProfileWrapper_HomeActivity, R.id.RltLt_MyStoreWrapper_HomeActivity, R.id.RltLt_MyFavoriteListWrapper_HomeActivity}) {
            quickMenu(item);
            assertTrue(texts().contains(activity.getString(R.string.unauthorized_profile_view)));
            ShadowDialog.getLatestDialog().dismiss();
        }
        quickMenu(R.id.RltLt_MyNotificationWrapper_HomeActivity);
        settle();
        assertEquals(NotificationsFragment.class, current().getClass());
    }

    @Test
    public void phoneOrderAsksForTheCallPermissionThenADialogPlacesTheCall() {
        signIn();
        // With the permission refused, phone order from the quick menu ends in the denial toast
        // and no call.
        allowPermissions = false;
        quickMenu(R.id.RltLt_PhoneOrderWrapper_HomeActivity);
        settle();
        assertEquals(activity.getString(R.string.permission_denial_message), ShadowToast.getTextOfLatestToast());

        allowPermissions = true;
        // Once permission is granted, the drawer's phone order shows a confirmation dialog, and
        // only its positive button starts the ACTION_CALL intent with the tel: address.
        drawer(R.string.phone_order);
        settle();
        assertTrue(texts().contains(activity.getString(R.string.call_at)));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+300000000000", call.getDataString());
    }

    @Test
    public void webEntriesOpenTheBrowserAtTheirAddresses() {
        signIn();
        // Each browser() call takes one started intent and asserts ACTION_VIEW, so each step is
        // checked against its own intent; the quick menu's order-online item reaches the same
        // address as the drawer entry.
        drawer(R.string.order_online);
        assertEquals("https://shop.example", browser().getDataString());
        drawer(R.string.fylladio_prosforon);
        assertEquals("https://shop.example/offers/brochure", browser().getDataString());
        quickMenu(R.id.RltLt_OrderOnlineWrapper_HomeActivity);
        assertEquals("https://shop.example", browser().getDataString());
    }

    @Test
    public void scannerEntryAsksForTheCameraFirst() {
        signIn();
        allowPermissions = false;
        // The first try, with the camera refused, only toasts; the second, allowed, leaves
        // BarcodeScannerActivity as the current activity.
        drawer(R.string.barcode_scanner);
        settle();
        assertEquals(activity.getString(R.string.camera_permission_denied), ShadowToast.getTextOfLatestToast());
        allowPermissions = true;
        drawer(R.string.barcode_scanner);
        settle();
        assertEquals(BarcodeScannerActivity.class, activity.getClass());
    }

    @Test
    public void drawerInstructionsShowTheCoachingOverlayOverHomeUntilItCloses() {
        signIn();
        // Going to stores first means the HomeFragment found under the overlay was put there by
        // the instructions entry and was not left over from start-up.
        drawer(R.string.katastimata);
        drawer(R.string.instructions);
        settle();
        assertEquals(CoachingInstructionsFragment.class, current().getClass());
        assertTrue(((MainActivity) activity).getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment));
        // At most five Next taps; the loop stops as soon as the overlay is no longer the current
        // fragment.
        for (int i = 0; i < 5 && current() instanceof CoachingInstructionsFragment; i++) {
            click(R.id.Btn_Next_MainActivity);
        }
        assertEquals(HomeFragment.class, current().getClass());
    }

    // ---- job 2: quick-profile menu ----

    @Test
    public void quickMenuOpensStoreNotificationsAndTheFavouriteListOrMyLists() {
        signIn();
        // The contests entry stays hidden for this user.
        assertEquals(View.GONE, activity.findViewById(R.id.RltLt_MyContestsWrapper_HomeActivity).getVisibility());
        quickMenu(R.id.RltLt_MyStoreWrapper_HomeActivity);
        settle();
        assertEquals(StoresFragment.class, current().getClass());
        quickMenu(R.id.RltLt_MyNotificationWrapper_HomeActivity);
        settle();
        assertEquals(NotificationsFragment.class, current().getClass());
        quickMenu(R.id.RltLt_MyProfileWrapper_HomeActivity);
        settle();
        assertEquals(UserProfileFragment.class, current().getClass());

        // A favourite list id of 0 sends the user to My lists; with id 1 the same item opens
        // ListElementsActivity on that list, whose name "Εβδομαδιαία ψώνια" is then on screen.
        DataManager.getInstance().getUser().setFavouriteListId(0);
        quickMenu(R.id.RltLt_MyFavoriteListWrapper_HomeActivity);
        settle();
        assertEquals(MyListsFragment.class, current().getClass());
        DataManager.getInstance().getUser().setFavouriteListId(1);
        quickMenu(R.id.RltLt_MyFavoriteListWrapper_HomeActivity);
        settle();
        assertEquals(ListElementsActivity.class, activity.getClass());
        assertTrue(texts().contains("Εβδομαδιαία ψώνια"));
    }

    // ---- job 3: badges ----

    @Test
    public void badgesCountUnreadNotificationsAndTheFavouriteListOnResumeAndOnEvent() {
        MainActivity main = signIn();
        // The splash loads the lists without waiting, so the first resume may come before them.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // With the seeded data the favourite list badge settles at 4 and two notifications are
        // unread.
        until(() -> "4".contentEquals(((TextView) main.findViewById(R.id.Tv_FavList_Badge)).getText()));
        assertEquals("2", ((TextView) main.findViewById(R.id.Tv_Notifications_Badge)).getText().toString());

        // What the notifications screen sends when the user opens one.
        ResourceService.readNotification(new ReadNotificationRequest(2), null);
        // Pointing the favourite at list 2 and posting the event updates only the list badge, to
        // 2; the notification badge keeps 2 until the next resume reloads it and shows 1, after
        // the read.
        DataManager.getInstance().getUser().setFavouriteListId(2);
        EventBus.getDefault().post(new FavListUpdateEvent());
        until(() -> "2".contentEquals(((TextView) main.findViewById(R.id.Tv_FavList_Badge)).getText()));
        assertEquals("2", ((TextView) main.findViewById(R.id.Tv_Notifications_Badge)).getText().toString());

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        settle();
        assertEquals("1", ((TextView) main.findViewById(R.id.Tv_Notifications_Badge)).getText().toString());
    }

    // ---- job 4: home dashboard ----

    Dialog sheet(String tag) {
        // findFragmentByTag gives null for an unknown tag, so calling getDialog on it fails the
        // test with a NullPointerException.
        return ((DialogFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Taps the first carousel page's add button. */
    void addFirstPromo() {
        ((ViewPager) activity.findViewById(R.id.VwPgr_Pager_HomeActivity)).getChildAt(0).findViewById(R.id.Btn_AddToList_FragmentHomePromo).performClick();
        // settle lets the unit sheet the tap opens be shown before its tag is looked up.
        settle();
    }

    void pickList(Dialog lists, int position) {
        Spinner spinner = lists.findViewById(R.id.Spnr_Lists_AddListElementFromToListBottomSheetDialog);
        // A touch down at (1, 1) is sent to the spinner before setSelection, and settle follows so
        // the change can reach the sheet.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.setSelection(position);
        settle();
    }

    /** Adds the first carousel product in its first unit, Κιλό: the list sheet opens. */
    Dialog listsForFirstPromoByTheKilo() {
        // Asserts the first radio is Κιλό before choosing it, then returns the list sheet that the
        // unit sheet's add button opens.
        addFirstPromo();
        Dialog units = sheet("ChooseEshopUnitBottomSheetDialog");
        assertEquals("Κιλό", ((TextView) units.findViewById(R.id.eshop_radio_btn1)).getText().toString());
        units.findViewById(R.id.eshop_radio_btn1).performClick();
        units.findViewById(R.id.eshop_product_add_btn).performClick();
        settle();
        return sheet("AddListElementToListBottomSheetDialog");
    }

    @Test
    public void aCarouselProductIsAddedToAListInTheChosenUnit() {
        signIn();
        assertTrue(texts().containsAll(List.of("Πορτοκάλια Λακωνίας", "01/03 - 14/03")));
        Dialog lists = listsForFirstPromoByTheKilo();
        ((EditText) lists.findViewById(R.id.EdtTxt_Quantity_AddListElementFromToListBottomSheetDialog)).setText("3");
        // Spinner position 3 is Σαββατοκύριακο, whose backend list id is 2: the element with
        // product code 1001 must land there with quantity 3 and the kilo's unit id "2".
        pickList(lists, 3);
        lists.findViewById(R.id.Btn_AddList_AddListElementFromToListBottomSheetDialog).performClick();
        settle();
        assertEquals("Το Πορτοκάλια Λακωνίας προστέθηκε στη λίστα Σαββατοκύριακο", ShadowToast.getTextOfLatestToast());
        BackendState.ListElement added = backend.elements(2).stream().filter(e -> "1001".equals(e.productCode)).findFirst().get();
        assertEquals(3, added.quantity);
        assertEquals("2", added.unitId);
    }

    @Test
    public void turningThePhoneBeforeACarouselProductIsAddedDoesNotCrash() {
        signIn();
        Dialog lists = listsForFirstPromoByTheKilo();
        ((EditText) lists.findViewById(R.id.EdtTxt_Quantity_AddListElementFromToListBottomSheetDialog)).setText("1");
        pickList(lists, 3);
        // The backend answers only after the screen has turned.
        synchronized (backend) {
            // The click and the recreate both run while this thread holds the backend object's
            // lock; settle comes only after the block, and the element must still reach list 2.
            lists.findViewById(R.id.Btn_AddList_AddListElementFromToListBottomSheetDialog).performClick();
            activity.recreate();
        }
        settle();
        assertTrue(backend.elements(2).stream().anyMatch(e -> "1001".equals(e.productCode)));
    }

    @Test
    public void theSheetsAskForAUnitAWholeQuantityAndAList() {
        // Each wrong input only toasts: no unit selected, a decimal quantity "2,5", then position
        // 0 of the spinner, which counts as no list; at the end no setListElementToList call was
        // made.
        signIn();
        addFirstPromo();
        Dialog units = sheet("ChooseEshopUnitBottomSheetDialog");
        units.findViewById(R.id.eshop_product_add_btn).performClick();
        assertEquals(activity.getString(R.string.eshop_measurement_unit_missing_error), ShadowToast.getTextOfLatestToast());
        // Choosing the second unit lets the flow reach the list sheet.
        units.findViewById(R.id.eshop_radio_btn2).performClick();
        units.findViewById(R.id.eshop_product_add_btn).performClick();
        settle();
        Dialog lists = sheet("AddListElementToListBottomSheetDialog");
        EditText quantity = lists.findViewById(R.id.EdtTxt_Quantity_AddListElementFromToListBottomSheetDialog);
        View add = lists.findViewById(R.id.Btn_AddList_AddListElementFromToListBottomSheetDialog);
        pickList(lists, 2);
        quantity.setText("2,5");
        add.performClick();
        assertEquals(activity.getString(R.string.add_product_quantity_toast), ShadowToast.getTextOfLatestToast());
        pickList(lists, 0);
        quantity.setText("2");
        add.performClick();
        assertEquals(activity.getString(R.string.add_product_select_list_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(backend.calls().contains("setListElementToList"));
    }

    @Test
    public void aStoredCarouselIdentifierScrollsToItsPromoOnceAndShortcutsOpenSections() {
        // A stored identifier makes home scroll the carousel to page 1 and then clears the stored
        // value, so the scroll happens only once.
        UserPreferences.setCarouselIdentifier("feta_offer");
        signIn();
        until(() -> ((ViewPager) activity.findViewById(R.id.VwPgr_Pager_HomeActivity)).getCurrentItem() == 1);
        assertTrue(UserPreferences.getCarouselIdentifier().isEmpty());

        // The home shortcuts open the addresses asserted below, and the stores shortcut switches
        // the current fragment to StoresFragment.
        activity.findViewById(R.id.RltLt_EshopWrapper_HomeActivity).performClick();
        assertEquals("https://eshop.retailer.example", browser().getDataString());
        activity.findViewById(R.id.RltLt_BrochureOffers_HomeActivity).performClick();
        assertEquals("https://eshop.retailer.example/offers/brochure", browser().getDataString());
        click(R.id.RltLt_StoresWrapper_HomeActivity);
        assertEquals(StoresFragment.class, current().getClass());
    }

    @Test
    public void homeShowsTheServerErrorAndNoBrochurePeriodWhenTheBackendRefusesTheSession() {
        signIn();
        // Resetting the backend after sign-in makes the refresh on the way back home fail.
        backend.reset();
        quickMenu(R.id.RltLt_MyNotificationWrapper_HomeActivity);
        settle();
        // Counted after the notifications step, so only the back press's toasts are measured:
        // exactly one, the unexpected-error text, while the brochure period stays empty.
        int toasts = ShadowToast.shownToastCount();
        activity.onBackPressed();
        settle();
        assertEquals(HomeFragment.class, current().getClass());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.an_unexpected_error_occurred), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) activity.findViewById(R.id.TxtVw_BrochureOffersPeriod_HomeActivity)).getText().toString());
    }

    // ---- job 5: instructions screen ----

    @Test
    public void toolbarInstructionsSwipeThroughTheirPagesAndClose() {
        signIn();
        click(R.id.ImageView_Isntructions_MainActivity);
        assertEquals(InstructionsActivity.class, activity.getClass());
        ViewPager2 pages = activity.findViewById(R.id.VwPgr2_Pages_InstructionsActivity);
        // Three pages; jumping to the last without smooth scrolling and idling 100 ms is enough
        // for the pager to report page 2, and Close finishes the activity.
        assertEquals(3, pages.getAdapter().getItemCount());
        pages.setCurrentItem(2, false);
        idle(100);
        assertEquals(2, pages.getCurrentItem());
        click(R.id.Btn_Close_InstructionsActivity);
        assertTrue(activity.isFinishing());
    }

    // ---- job 6: units preload and push token ----

    @Test
    public void startLoadsTheUnitsAndSendsAChangedPushTokenOnce() {
        MainActivity main = signIn();
        // Start-up leaves four e-shop units loaded and stores the Firebase token both on the
        // backend user and on the local user.
        assertEquals(4, DataManager.getInstance().getEshopUnits().size());
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, backend.user("maria@mymarket.gr").firebaseId);
        assertEquals(token, DataManager.getInstance().getUser().getFirebaseId());
        // UpdateUser calls are counted before a second resume with an unchanged token, which must
        // add none.
        int edits = java.util.Collections.frequency(backend.calls(), "UpdateUser");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        settle();
        assertEquals(edits, java.util.Collections.frequency(backend.calls(), "UpdateUser"));
    }
}
