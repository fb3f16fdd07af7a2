/*
 * Robolectric tests of shopping lists, driven from the my-lists screen, a single list's screen,
 * the scanner and the home promo's add-to-list sheet. Tests tap through the UI, then check the
 * fake backend (lists, elements, the user's favourite, sent emails) and often the texts on screen
 * too. Several tests recreate the activity and assert that bottom sheets found by tag are closed
 * instead of restored. The user starts with two lists, id 1 Εβδομαδιαία ψώνια with 4 products and
 * id 2 Σαββατοκύριακο with 2, which the assertions use by id and by index.
 */
package com.lanvelia.mymarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanvelia.mymarket.activities.BarcodeScannerActivity;
import com.lanvelia.mymarket.activities.DigitalBrochureActivity;
import com.lanvelia.mymarket.activities.ListElementsActivity;
import com.lanvelia.mymarket.server.BackendState.ListElement;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

public class ListsTest extends ListsTestBase {

    /**
     * Names of the user's lists in the backend's order; the tests compare them as whole lists, so
     * order counts.
     */
    private List<String> listNames() {
        return backend.listsOf(MARIA).stream().map(l -> l.name).collect(Collectors.toList());
    }

    @Test
    public void myListsLoadAndANamedListIsCreated() {
        openMyLists();
        assertTrue(texts().containsAll(List.of("Εβδομαδιαία ψώνια", "4 ΠΡΟΪΟΝΤΑ", "Σαββατοκύριακο", "2 ΠΡΟΪΟΝΤΑ")));
        tap(activity.findViewById(R.id.Btn_AddList_MyListsFragment));
        // Adding with an empty name is refused, and the backend still holds two lists.
        tap(sheet("AddListBottomSheetDialog", R.id.Btn_AddList_AddListBottomSheetDialog));
        assertEquals(2, backend.listsOf(MARIA).size());
        typeIn(sheet("AddListBottomSheetDialog", R.id.EdtVw_ListName_AddListBottomSheetDialog), "Πάρτι");
        tap(sheet("AddListBottomSheetDialog", R.id.Btn_AddList_AddListBottomSheetDialog));
        // The new list is stored after the existing two.
        assertEquals(List.of("Εβδομαδιαία ψώνια", "Σαββατοκύριακο", "Πάρτι"), listNames());
        assertTrue(texts().contains("Πάρτι"));
    }

    @Test
    public void rowMenuRenamesCopiesAndTogglesTheFavourite() {
        openMyLists();
        // The row's edit entry opens the same AddListBottomSheetDialog used for creation, here
        // renaming list 2.
        tap(inRow("Σαββατοκύριακο", R.id.RltLt_MenuItemEditHolder_MyListsItemView));
        typeIn(sheet("AddListBottomSheetDialog", R.id.EdtVw_ListName_AddListBottomSheetDialog), "Κυριακή");
        tap(sheet("AddListBottomSheetDialog", R.id.Btn_AddList_AddListBottomSheetDialog));
        assertEquals("Κυριακή", backend.list(2).name);
        tap(inRow("Κυριακή", R.id.RltLt_MenuItemCopyHolder_MyListsItemView));
        // The copy is stored after the original, under its name with the (αντίγραφο) suffix.
        assertEquals(List.of("Εβδομαδιαία ψώνια", "Κυριακή", "Κυριακή (αντίγραφο)"), listNames());
        assertTrue(texts().contains("Κυριακή (αντίγραφο)"));

        tap(inRow("Κυριακή", R.id.RltLt_MenuItemFavorityHolder_MyListsItemView));
        // Making it the favourite stores list id 2 on the user; the row label flips to unset and
        // the badge reads "2".
        assertEquals(2, backend.user(MARIA).favouriteListId);
        assertEquals(activity.getString(R.string.unset_as_favorite),
                ((android.widget.TextView) inRow("Κυριακή", R.id.TxtVw_FavorityTitle_MyListsItemView)).getText().toString());
        assertEquals("2", ((android.widget.TextView) activity.findViewById(R.id.Tv_FavList_Badge)).getText().toString());
        tap(inRow("Κυριακή", R.id.RltLt_MenuItemFavorityHolder_MyListsItemView));
        // A second tap clears the favourite to 0, restores the set label and sets the badge to
        // "0".
        assertEquals(0, backend.user(MARIA).favouriteListId);
        assertEquals(activity.getString(R.string.set_as_favorite),
                ((android.widget.TextView) inRow("Κυριακή", R.id.TxtVw_FavorityTitle_MyListsItemView)).getText().toString());
        assertEquals("0", ((android.widget.TextView) activity.findViewById(R.id.Tv_FavList_Badge)).getText().toString());
    }

    @Test
    public void emailNeedsNameRecipientAndMessage() {
        openMyLists();
        tap(inRow("Σαββατοκύριακο", R.id.RltLt_MenuItemEmailHolder_MyListsItemView));
        String tag = "SendEmailBottomSheetDialog";
        // The fields are checked in the order name, recipient, message; each send with missing
        // fields shows the toast for the first one missing.
        tap(sheet(tag, R.id.Btn_AddList_SendEmailBottomSheetDialog));
        assertEquals(activity.getString(R.string.email_customer_name_toast), toast());
        typeIn(sheet(tag, R.id.EdtVw_CustomerName_SendEmailBottomSheetDialog), "Μαρία");
        tap(sheet(tag, R.id.Btn_AddList_SendEmailBottomSheetDialog));
        assertEquals(activity.getString(R.string.email_send_to_toast), toast());
        typeIn(sheet(tag, R.id.EdtVw_EmailSendTo_SendEmailBottomSheetDialog), "kostas@example.gr");
        tap(sheet(tag, R.id.Btn_AddList_SendEmailBottomSheetDialog));
        assertEquals(activity.getString(R.string.email_messahe_toast), toast());
        // No email is sent while any field is empty.
        assertTrue(backend.sentEmails().isEmpty());
        typeIn(sheet(tag, R.id.EdtVw_Message_SendEmailBottomSheetDialog), "Τα ψώνια");
        tap(sheet(tag, R.id.Btn_AddList_SendEmailBottomSheetDialog));
        assertEquals(activity.getString(R.string.email_send_succes_toast), toast());
        assertEquals("kostas@example.gr", backend.sentEmails().get(0).to);
        // The body lists the list's products, shown here by the wine of list 2.
        assertTrue(backend.sentEmails().get(0).body.contains("Αγιωργίτικο Νεμέας 750ml"));
    }

    @Test
    public void deleteWaitsForTheConfirmationAndTheEshopGetsTheList() throws Exception {
        openMyLists();
        // The delete entry only opens a confirmation; both lists remain until it is confirmed.
        tap(inRow("Σαββατοκύριακο", R.id.RltLt_MenuItemDeleteHolder_MyListsItemView));
        assertEquals(2, backend.listsOf(MARIA).size());
        tap(sheet("DeleteListDialog", R.id.Btn_Delete_DeleteConfirmationDialog));
        assertEquals(List.of("Εβδομαδιαία ψώνια"), listNames());
        assertFalse(texts().contains("Σαββατοκύριακο"));

        // The e-shop entry starts a browser intent whose path names user 1 and list 1.
        Intent browser = nextStartedAfter(inRow("Εβδομαδιαία ψώνια", R.id.RltLt_MenuItemToEshopHolder_MyListsItemView));
        assertEquals("https://shop.retailer.example/user/1/shopping-lists/1", browser.getDataString());
    }

    @Test
    public void theBrochureCardOpensTheItemsAndPeriodTheBackendAnswers() {
        openMyLists();
        // 3 ΠΡΟΪΟΝΤΑ is the brochure card's product count.
        assertTrue(texts().contains("3 ΠΡΟΪΟΝΤΑ"));
        tap(activity.findViewById(R.id.CrdVw_DigitalBrochure_MyListFragment));
        assertEquals(DigitalBrochureActivity.class, activity.getClass());
        // The title's period and the items are those the backend answers.
        assertTrue(texts().containsAll(List.of("Το φυλλάδιό μου 01/03/2024 - 14/03/2099", "Φέτα Π.Ο.Π. βαρέλι", "Αγιωργίτικο Νεμέας 750ml")));
    }

    @Test
    public void aListsItemsAreMarkedBoughtAndUnmarked() {
        openList("Εβδομαδιαία ψώνια");
        assertEquals(ListElementsActivity.class, activity.getClass());
        assertTrue(texts().containsAll(List.of("4 ΠΡΟΪΟΝΤΑ", "Πορτοκάλια Λακωνίας", "Φυσικό μεταλλικό νερό 6x1,5λτ")));
        // Tapping the row's foreground toggles the bought flag of element 0, the oranges; await
        // polls because the flag may reach the backend late.
        tap(inRow("Πορτοκάλια Λακωνίας", R.id.RltLt_ForegraoundView_ShoppingListElementItemView));
        await(() -> backend.elements(1).get(0).checked);
        tap(inRow("Πορτοκάλια Λακωνίας", R.id.RltLt_ForegraoundView_ShoppingListElementItemView));
        await(() -> !backend.elements(1).get(0).checked);
    }

    @Test
    public void itemsAreDeletedOneOrAllAndAnEmptyListShowsItsEmptyView() {
        openList("Σαββατοκύριακο");
        // Two taps on the same selection icon select the wine and then unselect it.
        tap(inRow("Αγιωργίτικο Νεμέας 750ml", R.id.ImgVw_Selection_ShoppingListElementItemView));
        tap(inRow("Αγιωργίτικο Νεμέας 750ml", R.id.ImgVw_Selection_ShoppingListElementItemView));
        // Select all switches the button's label to the deselect text; a second tap clears the
        // selection again.
        tap(activity.findViewById(R.id.RltLt_SelectAll_AddElementToListActivity));
        assertTrue(texts().contains(activity.getString(R.string.deselected_all)));
        tap(activity.findViewById(R.id.RltLt_SelectAll_AddElementToListActivity));
        // Only the wine is selected when delete is tapped, so one element is left and the count
        // reads 1.
        tap(inRow("Αγιωργίτικο Νεμέας 750ml", R.id.ImgVw_Selection_ShoppingListElementItemView));
        tap(activity.findViewById(R.id.RltLt_Delete_AddElementToListActivity));
        assertEquals(1, backend.elements(2).size());
        assertTrue(texts().contains("1 ΠΡΟΪΟΝΤΑ"));
        assertFalse(texts().contains("Αγιωργίτικο Νεμέας 750ml"));
        // Select all and delete now empty the list.
        tap(activity.findViewById(R.id.RltLt_SelectAll_AddElementToListActivity));
        tap(activity.findViewById(R.id.RltLt_Delete_AddElementToListActivity));
        assertTrue(backend.elements(2).isEmpty());
        assertTrue(texts().contains("0 ΠΡΟΪΟΝΤΑ"));
        // Once the list is empty, the holder of the selection buttons is hidden.
        assertFalse(activity.findViewById(R.id.LnrLt_ButtonHolder_AddElementToListActivity).isShown());
    }

    @Test
    public void anItemsQuantityIsEditedAndTheItemCopied() {
        openList("Σαββατοκύριακο");
        tap(inRow("Γιαούρτι στραγγιστό 2% 1κιλό", R.id.RltLt_MenuItemEditHolder_MyListsItemView));
        String tag = "AddListElementBottomSheetDialog";
        // Quantity 0 is refused with a toast.
        typeIn(sheet(tag, R.id.EdtTxt_Quantity_AddListElementBottomSheetDialog), "0");
        tap(sheet(tag, R.id.Btn_AddList_AddListElementBottomSheetDialog));
        assertEquals(activity.getString(R.string.add_product_quantity_toast), toast());
        typeIn(sheet(tag, R.id.EdtTxt_Quantity_AddListElementBottomSheetDialog), "5");
        tap(sheet(tag, R.id.Btn_AddList_AddListElementBottomSheetDialog));
        // Element 1 is the yogurt; its unit Τεμάχιο is shown after the quantity.
        assertEquals(5, backend.elements(2).get(1).quantity);
        assertTrue(texts().contains("5 Τεμάχιο"));

        // Copying an item already in the list adds its quantity to the same element: 5 + 5 = 10,
        // and the list still has 2 elements.
        tap(inRow("Γιαούρτι στραγγιστό 2% 1κιλό", R.id.RltLt_MenuItemCopyHolder_MyListsItemView));
        assertEquals(2, backend.elements(2).size());
        assertEquals(10, backend.elements(2).get(1).quantity);
        assertTrue(texts().contains("10 Τεμάχιο"));
    }

    @Test
    public void theListMenuWorksFromTheListScreen() throws Exception {
        openList("Σαββατοκύριακο");
        // The list screen's own menu repeats the row menu's actions, all on list 2.
        tap(activity.findViewById(R.id.RltLt_MenuItemEditHolder_AddElementToListActivity));
        typeIn(sheet("AddListBottomSheetDialog", R.id.EdtVw_ListName_AddListBottomSheetDialog), "Κυριακή");
        tap(sheet("AddListBottomSheetDialog", R.id.Btn_AddList_AddListBottomSheetDialog));
        assertEquals("Κυριακή", backend.list(2).name);
        assertTrue(texts().contains("Κυριακή"));

        tap(activity.findViewById(R.id.RltLt_MenuItemCopyHolder_AddElementToListActivity));
        // The copy reports success with the list's new name and adds a third list.
        assertEquals(activity.getString(R.string.copy_list_x_success, "Κυριακή"), toast());
        assertEquals(3, backend.listsOf(MARIA).size());

        tap(activity.findViewById(R.id.RltLt_MenuItemFavorityHolder_AddElementToListActivity));
        assertEquals(2, backend.user(MARIA).favouriteListId);
        // Setting the favourite from this screen shows a toast as well as flipping the label.
        assertEquals(activity.getString(R.string.favorite_list_set), toast());
        assertEquals(activity.getString(R.string.unset_as_favorite),
                ((android.widget.TextView) activity.findViewById(R.id.TxtVw_FavorityTitle_AddElementToListActivity)).getText().toString());

        tap(activity.findViewById(R.id.RltLt_MenuItemEmailHolder_AddElementToListActivity));
        String tag = "SendEmailBottomSheetDialog";
        typeIn(sheet(tag, R.id.EdtVw_CustomerName_SendEmailBottomSheetDialog), "Μαρία");
        typeIn(sheet(tag, R.id.EdtVw_EmailSendTo_SendEmailBottomSheetDialog), "kostas@example.gr");
        typeIn(sheet(tag, R.id.EdtVw_Message_SendEmailBottomSheetDialog), "Για την Κυριακή");
        tap(sheet(tag, R.id.Btn_AddList_SendEmailBottomSheetDialog));
        assertEquals(activity.getString(R.string.email_send_succes_toast), toast());
        assertEquals(1, backend.sentEmails().size());

        // This e-shop entry opens a different host from the my-lists row's, still with user 1 and
        // list 2 in the path.
        assertEquals("https://store.example/user/1/shopping-lists/2",
                nextStartedAfter(activity.findViewById(R.id.RltLt_MenuItemToEshopListHolder_AddElementToListActivity)).getDataString());

        tap(activity.findViewById(R.id.RltLt_MenuItemDeleteHolder_AddElementToListActivity));
        tap(sheet("DeleteListDialog", R.id.Btn_Delete_DeleteConfirmationDialog));
        assertNull(backend.list(2));
        // Deleting the open list removes it from the backend and finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aScannedProductLandsInTheOpenListWhichReloadsOnReturn() throws Exception {
        // The camera permission is granted up front so the scanner can open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openList("Σαββατοκύριακο");
        // Kept so the test can come back to the list screen after the scanner.
        Activity list = activity;
        tap(activity.findViewById(R.id.TxtVw_Title_AddShoppingListElementToLst));
        // The add sheet's barcode holder opens the scanner for this list, so the unit sheet's add
        // goes straight into it with no list picker.
        tap(sheet("AddListElementBottomSheetDialog", R.id.RltLt_BarcodeHolder_AddListElementDialog));
        assertEquals(BarcodeScannerActivity.class, activity.getClass());
        scan("5201234000110");
        tap(find(sheet("ChooseEshopUnitBottomSheetDialog", R.id.eshop_radio_btn1).getRootView(), "Συσκευασία"));
        tap(sheet("ChooseEshopUnitBottomSheetDialog", R.id.eshop_product_add_btn));
        // The feta is stored third, with product code 2201 and unit "3" for Συσκευασία.
        ListElement feta = backend.elements(2).get(2);
        assertEquals("2201", feta.productCode);
        assertEquals("3", feta.unitId);
        assertEquals(activity.getString(R.string.product_x_added_successfully_to_list_y, "Φέτα Π.Ο.Π. βαρέλι", "Σαββατοκύριακο"), toast());

        // The scanner is finished by hand and the list screen paused and resumed, as on a return,
        // so it reloads and shows three products.
        activity.finish();
        activity = list;
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        await(() -> texts().contains("Φέτα Π.Ο.Π. βαρέλι"));
        assertTrue(texts().contains("3 ΠΡΟΪΟΝΤΑ"));
    }

    /** A home promo goes to a list through the add-to-list sheet; a cancelled new-list sheet gives it back. */
    @Test
    public void theAddToListSheetComesBackAfterACancelledNewListAndSendsTheEditedName() {
        launchSignedIn(MARIA, "Maria2024!");
        await(() -> activity.findViewById(R.id.Btn_AddToList_FragmentHomePromo) != null);
        openAddToListSheet();
        String tag = "AddListElementToListBottomSheetDialog";
        // Spinner row 1 opens the new-list sheet; while it is up, the add button of the
        // add-to-list sheet is hidden.
        chooseInSpinner(tag, 1);
        assertFalse(sheet(tag, R.id.Btn_AddList_AddListElementFromToListBottomSheetDialog).isShown());
        ((androidx.fragment.app.DialogFragment) ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("AddListBottomSheetDialog")).getDialog().cancel();
        settle();
        // Cancelling the new-list sheet brings the add button back.
        assertTrue(sheet(tag, R.id.Btn_AddList_AddListElementFromToListBottomSheetDialog).isShown());

        typeIn(sheet(tag, R.id.EdtVw_ProductName_AddListElementFromToListBottomSheetDialog), "Το δικό μου προϊόν");
        typeIn(sheet(tag, R.id.EdtTxt_Quantity_AddListElementFromToListBottomSheetDialog), "2");
        // Row 3 is Σαββατοκύριακο, as the toast confirms; the typed name and quantity go with the
        // add.
        chooseInSpinner(tag, 3);
        tap(sheet(tag, R.id.Btn_AddList_AddListElementFromToListBottomSheetDialog));
        await(() -> activity.getString(R.string.product_x_added_successfully_to_list_y, "Το δικό μου προϊόν", "Σαββατοκύριακο").equals(toast()));
    }

    @Test
    public void aNewListAnsweredAfterTheAddSheetClosedIsKeptAndARotatedSheetCloses() {
        launchSignedIn(MARIA, "Maria2024!");
        await(() -> activity.findViewById(R.id.Btn_AddToList_FragmentHomePromo) != null);
        openAddToListSheet();
        String tag = "AddListElementToListBottomSheetDialog";
        chooseInSpinner(tag, 1);
        typeIn(sheet("AddListBottomSheetDialog", R.id.EdtVw_ListName_AddListBottomSheetDialog), "Πικνίκ");
        // performClick leaves the create request unanswered, and closeEarly closes the add-to-list
        // sheet before the answer arrives.
        sheet("AddListBottomSheetDialog", R.id.Btn_AddList_AddListBottomSheetDialog).performClick();
        closeEarly(tag);
        settle();
        // The list must still be created.
        assertTrue(listNames().contains("Πικνίκ"));

        openAddToListSheet();
        // A recreated activity must not bring the reopened add-to-list sheet back.
        recreate();
        assertNull(fragment(tag));
    }

    @Test
    public void rotatedSheetsThatLostTheirListenerClose() {
        openList("Σαββατοκύριακο");
        tap(activity.findViewById(R.id.RltLt_MenuItemEmailHolder_AddElementToListActivity));
        recreate();
        // Recreation closes the email sheet.
        assertNull(fragment("SendEmailBottomSheetDialog"));
        // The edit and delete entries each open a sheet, and the item's edit row a third; a single
        // recreation must close all three.
        for (int menuRow : new int[]{R.id.RltLt_MenuItemEditHolder_AddElementToListActivity, R.id.RltLt_MenuItemDeleteHolder_AddElementToListActivity}) {
            tap(activity.findViewById(menuRow));
        }
        tap(inRow("Γιαούρτι στραγγιστό 2% 1κιλό", R.id.RltLt_MenuItemEditHolder_MyListsItemView));
        recreate();
        for (String tag : new String[]{"AddListBottomSheetDialog", "DeleteListDialog", "AddListElementBottomSheetDialog"}) {
            // The tag is the failure message, naming the sheet that survived.
            assertNull(tag, fragment(tag));
        }
    }

    /** The home promo's add-to-list button, then its unit if it asks for one. */
    private void openAddToListSheet() {
        // The promo may first ask for a unit; when that sheet is present, its first unit is chosen
        // and added, after which the add-to-list sheet is used.
        tap(activity.findViewById(R.id.Btn_AddToList_FragmentHomePromo));
        if (sheet("ChooseEshopUnitBottomSheetDialog", R.id.eshop_radio_btn1) != null) {
            tap(sheet("ChooseEshopUnitBottomSheetDialog", R.id.eshop_radio_btn1));
            tap(sheet("ChooseEshopUnitBottomSheetDialog", R.id.eshop_product_add_btn));
        }
    }

    private void chooseInSpinner(String tag, int position) {
        // The spinner is looked up in the sheet under the given tag.
        android.widget.Spinner lists = (android.widget.Spinner) sheet(tag, R.id.Spnr_Lists_AddListElementFromToListBottomSheetDialog);
        // A touch-down at (1, 1) reaches the spinner before setSelection, as a user's pick would;
        // settle then lets the selection's handling run.
        lists.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        lists.setSelection(position);
        settle();
    }
}
