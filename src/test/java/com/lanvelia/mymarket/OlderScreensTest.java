/*
 * Exercises the older activities and fragments by starting them through their own createIntent and
 * newInstance factories, with a UserConnectResult built from a backend session. Data these screens
 * need is fetched through NetworkManager's API service with synchronous execute calls and written
 * to the default Realm or to DataManager, where the screens look for it. Scanned products live in
 * Realm as BarcodeGetProductDetailsResult rows. The add-list and picker dialogs are reached
 * through the fragment managers by tag, and outcomes are read from the backend's records, from
 * Realm and from the latest toast.
 */
package com.lanvelia.mymarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvelia.mymarket.activities.ScannedProductActivity;
import com.lanvelia.mymarket.activities.SmartLivingActivity;
import com.lanvelia.mymarket.api.model.requests.barcodeproductdetails.BarcodeGetProductDetailsRequest;
import com.lanvelia.mymarket.api.model.requests.lists.shoppinglists.ShoppingListsRequest;
import com.lanvelia.mymarket.api.model.respones.barcodeproductdetails.BarcodeGetProductDetailsResult;
import com.lanvelia.mymarket.api.model.respones.lists.listelements.ShoppingListElement;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.model.respones.user.connect.UserConnectResult;
import com.lanvelia.mymarket.api.model.respones.user.show.User;
import com.lanvelia.mymarket.api.webclient.NetworkManager;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.fragments.OfferBrochureFragment;
import com.lanvelia.mymarket.server.BackendState;
import com.lanvelia.mymarket.smartliving.views.SmartLivingProductView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.realm.Realm;

/** The screens of the older stack, started as their own code offers, with a backend session. */
public class OlderScreensTest extends AppTest {

    /**
     * The Robolectric application context, used for intents, system services and string lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Opens a session for the test account on the backend and stores a User holding it in
     * DataManager; the returned result, with user id 1 and the same session, is what the screens
     * are started with.
     */
    private UserConnectResult connect() {
        String session = backend.openSession("maria@mymarket.gr");
        DataManager.initialize(app).setUser(new User(session));
        return new UserConnectResult(1, session, true);
    }

    private ShoppingList firstList() throws Exception {
        // Runs the request synchronously and takes element 0, so the account must already have at
        // least one list; a failed call leaves body() null.
        return NetworkManager.getInstance().getApiService().getShoppingLists(new ShoppingListsRequest()).execute().body().getShoppingLists().get(0);
    }

    /** Keeps a product looked up by its barcode in the scanned list, as the older scanner did. */
    private void scan(String barcode, int quantity) throws Exception {
        // Product details come from the backend by barcode, and the quantity is set before storing
        // so the screen shows that amount.
        BarcodeGetProductDetailsResult product = NetworkManager.getInstance().getApiService()
                .barcodeGetProductDetails(new BarcodeGetProductDetailsRequest(barcode)).execute().body();
        product.setQuantity(quantity);
        Realm realm = Realm.getDefaultInstance();
        // Realm only allows insert inside a write transaction; the commit makes the row visible to
        // the screen's own Realm instances.
        realm.beginTransaction();
        realm.insert(product);
        realm.commitTransaction();
    }

    /** A scanned product and no list: the add opens the picker, whose "add list" row opens the sheet. */
    private ListView openTheAddListSheetOfThePicker() throws Exception {
        UserConnectResult connect = connect();
        scan("5201234000028", 1);
        // A null list makes the add button open the list picker instead of adding straight away.
        start(ScannedProductActivity.createIntent(app, connect, null));

        click(R.id.Btn_AddAllToList_ScannedProductListActivity);
        ListView lists = ShadowDialog.getLatestDialog().findViewById(R.id.LstVw_Lists_DialogLists);
        // Position 1 in the picker is the row that opens the add-list sheet; the list view is
        // returned so a test can pick the new list afterwards.
        lists.performItemClick(null, 1, 1);
        settle();
        return lists;
    }

    /** Names the list in the open add-list sheet and confirms it. */
    private void nameTheNewList(String name) {
        // Settling lets the backend answer the create request before the test goes on.
        confirmTheNewList(name);
        settle();
    }

    /** Names the list in the open add-list sheet and confirms it, before the backend answers. */
    private void confirmTheNewList(String name) {
        // The sheet is found by its tag in the support fragment manager, and its views are read
        // from the dialog window's decor view because they are not part of the activity's layout.
        View sheet = ((DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("TAG_ADD_LIST"))
                .getDialog().getWindow().getDecorView();
        ((EditText) sheet.findViewById(R.id.EdtVw_ListName_AddListBottomSheetDialog)).setText(name);
        sheet.findViewById(R.id.Btn_AddList_AddListBottomSheetDialog).performClick();
    }

    @Test
    public void scannedProductsAreAddedToTheListTheScreenWasStartedFor() throws Exception {
        UserConnectResult connect = connect();
        scan("5201234000011", 2);
        ShoppingList list = firstList();

        // Started with a list, so the add sends the scanned products straight to that list.
        start(ScannedProductActivity.createIntent(app, connect, list));
        assertTrue(texts().contains("Πορτοκάλια Λακωνίας"));
        click(R.id.Btn_AddAllToList_ScannedProductListActivity);

        // Success means three things: the product in that list on the backend, an empty scanned
        // table in Realm and the added toast.
        assertTrue(backend.elements(list.getShoppingListId()).stream().anyMatch(e -> e.name.equals("Πορτοκάλια Λακωνίας")));
        assertEquals(0, Realm.getDefaultInstance().where(BarcodeGetProductDetailsResult.class).findAll().size());
        assertEquals(app.getString(R.string.product_added_to_scanned_list), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheAddShowsNoInternetAndTheLastRowClearsTheScannedList() throws Exception {
        UserConnectResult connect = connect();
        scan("5201234000028", 1);
        start(ScannedProductActivity.createIntent(app, connect, firstList()));
        // Counting backend calls before going offline lets the test prove the add sends nothing
        // without a connection.
        int calls = backend.calls().size();

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // A null active network makes the connectivity shadow report no connection.
        network.setActiveNetworkInfo(null);
        click(R.id.Btn_AddAllToList_ScannedProductListActivity);
        assertNotNull(((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("TAG_NO_INTERNET"));
        assertTrue(texts().contains(app.getString(R.string.no_internet_connection)));
        assertEquals(calls, backend.calls().size());

        RecyclerView rows = activity.findViewById(R.id.RclVw_ScannedProductList_ScannedProductListActivity);
        // The last row of the scanned list is clicked; after settling, no scanned product may
        // remain in Realm.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        settle();
        assertEquals(0, Realm.getDefaultInstance().where(BarcodeGetProductDetailsResult.class).findAll().size());
    }

    @Test
    public void withoutAListTheScannedProductsGoToANewListMadeInThePicker() throws Exception {
        ListView lists = openTheAddListSheetOfThePicker();
        nameTheNewList("Εκδρομή");
        // With the new list named, position 2 of the picker is chosen to send the scanned product
        // there.
        lists.performItemClick(null, 2, 2);
        settle();

        // The list is found by name among the account's lists on the backend; get() fails the test
        // if the list was never made.
        BackendState.ShoppingList created = backend.listsOf("maria@mymarket.gr").stream()
                .filter(l -> l.name.equals("Εκδρομή")).findFirst().get();
        assertTrue(backend.elements(created.id).stream().anyMatch(e -> e.name.equals("Λεμόνια Άργους")));
        assertEquals(0, Realm.getDefaultInstance().where(BarcodeGetProductDetailsResult.class).findAll().size());
    }

    @Test
    public void aNewListAnsweredAfterThePickerClosedIsStillStored() throws Exception {
        openTheAddListSheetOfThePicker();
        // Confirms without settling, so the create request is still pending when the picker
        // closes.
        confirmTheNewList("Εκδρομή");
        ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("TAG_LISTS_LIST_DIALOG")).dismiss();
        // Runs the dismissal now, so it is done before settle lets the backend answer arrive.
        activity.getFragmentManager().executePendingTransactions();
        settle();
        // The list created after the picker went away must still reach Realm.
        assertTrue(Realm.getDefaultInstance().where(ShoppingList.class).findAll().stream().anyMatch(l -> l.getListName().equals("Εκδρομή")));
    }

    @Test
    public void smartLivingOffersAreSentByEmailAndAddedToAStoredOrANewList() throws Exception {
        UserConnectResult connect = connect();
        ShoppingList list = firstList();
        // The first list is stored in Realm before the screen starts, so the list spinner offers
        // it.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insert(list);
        realm.commitTransaction();
        start(SmartLivingActivity.createIntent(app, connect, 2));
        assertTrue(texts().toString(), texts().containsAll(List.of("Φέτα Π.Ο.Π. βαρέλι", "9,90€", "12,98€")));
        // The collection without products gets no page.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.VwPgr_Pager_SmartLivingActivity)).getAdapter().getCount());

        activity.findViewById(R.id.RltLt_Footer_SmartLivingPage).performClick();
        settle();
        // The email sheet is not looked up by tag here; the first DialogFragment in the support
        // manager is taken.
        View sheet = ((DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get()).getDialog().getWindow().getDecorView();
        ((EditText) sheet.findViewById(R.id.EdtVw_CustomerName_SendEmailBottomSheetDialog)).setText("Μαρία");
        ((EditText) sheet.findViewById(R.id.EdtVw_EmailSendTo_SendEmailBottomSheetDialog)).setText("eleni@example.gr");
        ((EditText) sheet.findViewById(R.id.EdtVw_Message_SendEmailBottomSheetDialog)).setText("Για το πρωινό");
        sheet.findViewById(R.id.Btn_AddList_SendEmailBottomSheetDialog).performClick();
        settle();
        // One email recorded by the backend and the success toast show that the send went through.
        assertEquals(1, backend.sentEmails().size());
        assertEquals(app.getString(R.string.email_send_succes_toast), ShadowToast.getTextOfLatestToast());

        click(R.id.Btn_AddToList_SmartLivingActivity);
        Spinner lists = activity.findViewById(R.id.Spnr_Lists_SmartLivingActivity);
        // Selection 2 in the spinner is the stored list; settling lets the selection handler run
        // and send the product.
        lists.setSelection(2);
        settle();
        assertTrue(backend.elements(list.getShoppingListId()).stream()
                .anyMatch(e -> e.name.equals("Αγγούρια θερμοκηπίου") && "1".equals(e.unitId)));
        assertTrue(realm.where(ShoppingListElement.class).equalTo("shoppingListId", list.getShoppingListId()).findAll().stream()
                .anyMatch(e -> e.getShoppingListElementName().equals("Αγγούρια θερμοκηπίου")));

        click(R.id.Btn_AddToList_SmartLivingActivity);
        // Selection 1 opens the add-list sheet; after naming, the backend holds the new list and
        // Realm holds two lists, the stored one and the new one.
        lists.setSelection(1);
        settle();
        nameTheNewList("Σαλάτα");
        assertTrue(backend.listsOf("maria@mymarket.gr").stream().anyMatch(l -> l.name.equals("Σαλάτα")));
        assertEquals(2, realm.where(ShoppingList.class).findAll().size());
    }

    @Test
    public void aSmartLivingCardWithoutAUnitShowsNoOtherProductsUnit() {
        start(SmartLivingActivity.createIntent(app, connect(), 1));
        // The first page of the pager is found by its position tag, and its RecyclerView is the
        // one scrolled.
        RecyclerView list = activity.getWindow().getDecorView().findViewWithTag("ENCHANTED_VIEWPAGER_POSITION0")
                .findViewById(R.id.RclVw_SmartLivingList_SmartLivingPage);
        // Ten scrolls of one row height each make the RecyclerView bind later cards into recycled
        // views, so a card may reuse a view that showed another product.
        for (int i = 0; i < 10; i++) {
            list.scrollBy(0, list.getChildAt(0).getHeight());
            settle();
        }
        View card = find(list, "Μήλα Ζαγοράς");
        // Walks up from the matching text to the enclosing card view, whatever layouts lie between
        // them.
        while (!(card instanceof SmartLivingProductView)) {
            card = (View) card.getParent();
        }
        // A product without a unit must show an empty unit text, not one left behind in the reused
        // view.
        assertEquals("", ((TextView) card.findViewById(R.id.TxtVw_PriceType_SmartLivingProductView)).getText().toString());
    }

    /** Shows the offer brochure as a host would, with the user's first list stored. */
    private FragmentManager showOfferBrochure() throws Exception {
        UserConnectResult connect = connect();
        // The first list is added to DataManager's lists, which the add sheet's spinner draws on.
        DataManager.getInstance().getShoppingLists().add(firstList());
        // A bare AppCompatActivity hosts the fragment; assigning it to activity lets the inherited
        // helpers search its views.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentManager fragments = ((AppCompatActivity) activity).getSupportFragmentManager();
        // commitNow attaches the fragment at once, before settle runs its loading.
        fragments.beginTransaction().add(android.R.id.content, OfferBrochureFragment.newInstance(connect)).commitNow();
        settle();
        assertTrue(texts().toString(), texts().contains("Φρέσκα προϊόντα"));
        return fragments;
    }

    /** Sends three of the first category's first item to the first list; the answer is not awaited. */
    private void addFirstItem(FragmentManager fragments) {
        ((ExpandableListView) activity.findViewById(R.id.ExpandableListView_OfferBrochureFragment)).expandGroup(0);
        settle();
        assertTrue(texts().contains("Πορτοκάλια Λακωνίας"));
        click(R.id.Btn_AddToList_BrochureCategoryItemView);

        View sheet = ((DialogFragment) fragments.findFragmentByTag("ADD_LIST_ELEMENT_FROM_OFFER_BROCHURE_TO_LIST")).getDialog().getWindow().getDecorView();
        ((EditText) sheet.findViewById(R.id.EdtTxt_Quantity_AddListElementFromToListBottomSheetDialog)).setText("3");
        Spinner lists = sheet.findViewById(R.id.Spnr_Lists_AddListElementFromToListBottomSheetDialog);
        // A touch-down reaches the spinner before the selection, as it would when a user opens it.
        lists.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Selection 2 is taken as the first list here, and addedToFirstList checks that list.
        lists.setSelection(2);
        settle();
        // The add is confirmed but not settled, so callers decide whether the answer arrives
        // before or after their next step.
        sheet.findViewById(R.id.Btn_AddList_AddListElementFromToListBottomSheetDialog).performClick();
    }

    private boolean addedToFirstList() {
        // True once the backend has the item under the first stored list with quantity 3.
        return backend.elements(DataManager.getInstance().getShoppingLists().get(0).getShoppingListId()).stream()
                .anyMatch(e -> e.name.equals("Πορτοκάλια Λακωνίας") && e.quantity == 3);
    }

    @Test
    public void anOfferBrochureItemIsAddedToAListChosenInTheAddSheet() throws Exception {
        addFirstItem(showOfferBrochure());
        settle();

        assertTrue(addedToFirstList());
    }

    @Test
    public void backFromTheBackStackTheBrochureShowsEachCategoryOnceAndAFailedAddIsToldAsSuch() throws Exception {
        FragmentManager fragments = showOfferBrochure();
        // Replacing the brochure with an empty fragment on the back stack destroys its view, and
        // popping the stack recreates it.
        fragments.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        settle();
        fragments.popBackStack();
        settle();
        // After coming back there must still be 2 groups, each category shown once.
        assertEquals(2, ((ExpandableListView) activity.findViewById(R.id.ExpandableListView_OfferBrochureFragment)).getExpandableListAdapter().getGroupCount());

        // With the backend reset the add fails, and the user must see the unexpected-error toast.
        backend.reset();
        addFirstItem(fragments);
        settle();
        assertEquals(app.getString(R.string.an_unexpected_error_occurred), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheBrochureWhileAnItemIsAddedStillAddsIt() throws Exception {
        FragmentManager fragments = showOfferBrochure();
        addFirstItem(fragments);
        // The fragment is removed before settle, while the add is still in flight; the item must
        // still reach the backend.
        fragments.beginTransaction().remove(fragments.findFragmentById(android.R.id.content)).commitNow();
        settle();
        assertTrue(addedToFirstList());
    }
}
