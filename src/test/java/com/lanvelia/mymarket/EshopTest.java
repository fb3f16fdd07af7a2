/*
 * Robolectric tests of the e-shop catalogue and the barcode scanner, driven by taps as a user
 * makes them and checked against the fake backend's stored list elements, toasts and started
 * intents. The catalogue tests climb from a list's add sheet through categories and subcategories
 * to product grids, detail screens and bottom sheets. The scanner tests sign in, open the scanner
 * from the drawer and feed it codes or links. Most assertions read list 2, which the catalogue
 * paths here open as Σαββατοκύριακο, and products are matched by code: 1001 is the oranges, 1002
 * the lemons and 4102 the wholemeal bread.
 */
package com.lanvelia.mymarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Decoder;
import com.lanvelia.mymarket.activities.BarcodeScannerActivity;
import com.lanvelia.mymarket.activities.EshopCategoriesActivity;
import com.lanvelia.mymarket.activities.EshopCategoryDetailsActivity;
import com.lanvelia.mymarket.activities.EshopProductDetailsActivity;
import com.lanvelia.mymarket.activities.EshopProductListActivity;
import com.lanvelia.mymarket.activities.FlavorMainActivity;
import com.lanvelia.mymarket.activities.MyContestsCodeActivity;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.server.BackendState.ListElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.util.HashMap;
import java.util.List;

public class EshopTest extends ListsTestBase {

    /** From the list's add sheet to the subcategories of Φρούτα & Λαχανικά. */
    private void openFruitAndVegetablesOf(String list) {
        openList(list);
        // The list's add title opens the add sheet; its categories holder then leads into the
        // catalogue's first level, EshopCategoriesActivity.
        tap(activity.findViewById(R.id.TxtVw_Title_AddShoppingListElementToLst));
        tap(sheet("AddListElementBottomSheetDialog", R.id.RltLt_ProductCategoriesHolder_AddListElementDialog));
        assertEquals(EshopCategoriesActivity.class, activity.getClass());
        assertTrue(texts().containsAll(List.of("Φρούτα & Λαχανικά", "Γαλακτοκομικά & Αυγά", "Κάβα & Αναψυκτικά", "Αρτοποιία")));
        // find searches the whole decor view, so the category is matched wherever its tile draws
        // the text; tap then climbs to the nearest clickable parent.
        tap(find(activity.getWindow().getDecorView(), "Φρούτα & Λαχανικά"));
        assertEquals(EshopCategoryDetailsActivity.class, activity.getClass());
        assertTrue(texts().containsAll(List.of("Φρούτα", "Εσπεριδοειδή", "Μήλα & Αχλάδια", "Λαχανικά", "Πατάτες & Κρεμμύδια")));
    }

    /** From the list's add sheet to the products of Εσπεριδοειδή. */
    private void openCitrusOf(String list) {
        openFruitAndVegetablesOf(list);
        // The subcategory tap lands on the product list of Εσπεριδοειδή, which holds both the
        // oranges and the lemons.
        tap(find(activity.getWindow().getDecorView(), "Εσπεριδοειδή"));
        assertEquals(EshopProductListActivity.class, activity.getClass());
    }

    /** From the list's add sheet to the products of Φρέσκο ψωμί, one of them in a form that is no known unit. */
    private void openBreadOf(String list) {
        openList(list);
        tap(activity.findViewById(R.id.TxtVw_Title_AddShoppingListElementToLst));
        tap(sheet("AddListElementBottomSheetDialog", R.id.RltLt_ProductCategoriesHolder_AddListElementDialog));
        tap(find(activity.getWindow().getDecorView(), "Αρτοποιία"));
        tap(find(activity.getWindow().getDecorView(), "Φρέσκο ψωμί"));
    }

    /**
     * Returns the first element of that list with the product code, or null when the backend holds
     * none yet; the add tests await a non-null result before reading its quantity.
     */
    private ListElement element(int listId, String code) {
        return backend.elements(listId).stream().filter(e -> e.productCode.equals(code)).findFirst().orElse(null);
    }

    @Test
    public void theCatalogueOpensItsLevelsAndAHeaderCollapses() {
        openList("Σαββατοκύριακο");
        tap(activity.findViewById(R.id.TxtVw_Title_AddShoppingListElementToLst));
        tap(sheet("AddListElementBottomSheetDialog", R.id.RltLt_ProductCategoriesHolder_AddListElementDialog));
        tap(find(activity.getWindow().getDecorView(), "Γαλακτοκομικά & Αυγά"));
        View cheese = find(activity.getWindow().getDecorView(), "Τυριά");
        // The header icon shares a parent with the Τυριά title; tapping it collapses that group,
        // so its child Κίτρινα τυριά disappears while the other groups and their children stay
        // shown.
        tap(((View) cheese.getParent()).findViewById(R.id.eshop_details_category_header_iv));
        assertFalse(texts().contains("Κίτρινα τυριά"));
        assertTrue(texts().containsAll(List.of("Γάλα", "Φρέσκο γάλα", "Τυριά", "Γιαούρτια", "Στραγγιστά")));
        // Tapping the title itself, unlike the icon, opens the cheese products.
        tap(find(activity.getWindow().getDecorView(), "Τυριά"));
        assertTrue(texts().containsAll(List.of("Τυριά", "Φέτα Π.Ο.Π. βαρέλι", "Γραβιέρα Κρήτης", "Κασέρι Μετσόβου")));
        activity.finish();
    }

    @Test
    public void inGridModePlusAndMinusChangeTheQuantityInTheList() {
        openCitrusOf("Σαββατοκύριακο");
        assertTrue(texts().containsAll(List.of("Φρούτα & Λαχανικά", "Εσπεριδοειδή", "Πορτοκάλια Λακωνίας", "Λεμόνια Άργους")));
        // Switches the product list to grid mode, where each product cell carries its own plus and
        // minus buttons.
        tap(activity.findViewById(R.id.eshop_products_grid_mode_btn));
        tap(inRow("Λεμόνια Άργους", R.id.eshop_product_plus_btn));
        // The add reaches the backend late, so await polls instead of asserting at once; the first
        // plus creates the element with quantity 1 and the added toast.
        await(() -> element(2, "1002") != null);
        assertEquals(1, element(2, "1002").quantity);
        await(() -> activity.getString(R.string.product_x_added_successfully_to_list_y, "Λεμόνια Άργους", "Σαββατοκύριακο").equals(toast()));
        tap(inRow("Λεμόνια Άργους", R.id.eshop_product_plus_btn));
        await(() -> element(2, "1002").quantity == 2);
        // Minus takes the quantity from 2 back to 1 and is reported with the removed toast rather
        // than the added one.
        tap(inRow("Λεμόνια Άργους", R.id.eshop_product_minus_btn));
        await(() -> element(2, "1002").quantity == 1);
        await(() -> activity.getString(R.string.product_x_removed_successfully_to_list_y, "Λεμόνια Άργους", "Σαββατοκύριακο").equals(toast()));
    }

    @Test
    public void theProductsStayWhenTheScreenIsRecreated() {
        openCitrusOf("Σαββατοκύριακο");
        // Recreating the activity must leave the citrus products shown.
        recreate();
        assertTrue(texts().containsAll(List.of("Πορτοκάλια Λακωνίας", "Λεμόνια Άργους")));
    }

    @Test
    public void aProductWhoseFormsMatchNoUnitIsAddedWithoutOne() {
        openBreadOf("Σαββατοκύριακο");
        tap(find(activity.getWindow().getDecorView(), "Ψωμί ολικής άλεσης 700γρ"));
        assertEquals(EshopProductDetailsActivity.class, activity.getClass());
        // No unit matches this bread's forms, so the unit radio group is hidden and add needs no
        // choice; one loaf is stored under 4102.
        assertFalse(activity.findViewById(R.id.eshop_radio_btn_parent).isShown());
        tap(activity.findViewById(R.id.eshop_product_add_btn));
        assertEquals(1, element(2, "4102").quantity);
    }

    @Test
    public void aGridTapKeepsItsProductWhenTheCellIsScrolledAwayAndBack() {
        openFruitAndVegetablesOf("Σαββατοκύριακο");
        // Shows all products of Φρούτα & Λαχανικά, which makes the grid long enough to scroll.
        tap(activity.findViewById(R.id.eshop_category_details_all_btn));
        tap(activity.findViewById(R.id.eshop_products_grid_mode_btn));
        View plus = inRow("Πορτοκάλια Λακωνίας", R.id.eshop_product_plus_btn);
        // performClick, unlike tap, does not settle, so both clicks land inside the delay before
        // the quantity is sent.
        plus.performClick();
        plus.performClick();
        // Within the half second before the quantity is sent, the cells are scrolled out and back.
        RecyclerView grid = activity.findViewById(R.id.eshop_products_recyclerView);
        // Scrolls in 200-pixel steps to the bottom and back to the top, so the cell holding the
        // clicked button is recycled and rebound; canScrollVertically turns false at each end and
        // stops the loop.
        while (grid.canScrollVertically(1)) {
            grid.scrollBy(0, 200);
        }
        while (grid.canScrollVertically(-1)) {
            grid.scrollBy(0, -200);
        }
        await(() -> element(2, "1001") != null);
        // The two clicks must arrive as quantity 2 on the oranges, and none may be sent for the
        // lemons, which a rebound cell could show.
        assertEquals(2, element(2, "1001").quantity);
        assertNull(element(2, "1002"));
    }

    @Test
    public void productDetailsAddTheQuantityAndTheChosenUnit() {
        openCitrusOf("Σαββατοκύριακο");
        tap(find(activity.getWindow().getDecorView(), "Πορτοκάλια Λακωνίας"));
        assertEquals(EshopProductDetailsActivity.class, activity.getClass());
        // texts() is passed as the message so a failure shows what the screen held.
        assertTrue(texts().toString(), texts().containsAll(List.of("Πορτοκάλια Λακωνίας", "1001", "1,49 €", "-20%", "Ελληνικά, εποχής", "Κιλό", "Τεμάχιο")));
        View plus = activity.findViewById(R.id.eshop_product_plus_btn);
        tap(plus);
        // One plus takes the quantity from 1 to 2; 2.38 is 2 × 1.19, which is 1.49 less the shown
        // 20% rounded to cents, and String.format writes it in the default locale.
        assertTrue(texts().contains(String.format("%.2f", 2.38) + " €"));
        tap(activity.findViewById(R.id.eshop_product_add_btn));
        // Adding with no unit chosen is refused with a toast, and nothing reaches the backend.
        assertEquals(activity.getString(R.string.eshop_measurement_unit_missing_error), toast());
        assertNull(element(2, "1001"));
        tap(find(activity.getWindow().getDecorView(), "Τεμάχιο"));
        tap(activity.findViewById(R.id.eshop_product_add_btn));
        assertEquals(2, element(2, "1001").quantity);
        // Τεμάχιο is stored as unit id "1", and the quantity 2 set before the refused add is kept.
        assertEquals("1", element(2, "1001").unitId);
        // A successful add finishes the details screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAddSheetShowsGreekPricesAndAddsTheChosenUnit() {
        openCitrusOf("Σαββατοκύριακο");
        // Tapping the product's image, unlike its title, opens the add bottom sheet instead of the
        // details screen.
        tap(inRow("Πορτοκάλια Λακωνίας", R.id.eshop_product_view_image));
        String tag = "AddEshopProductBottomSheetDialog";
        // The sheet writes prices with a comma decimal separator, so the expected text is written
        // out rather than formatted.
        assertEquals("1,49 €", ((TextView) sheet(tag, R.id.eshop_product_init_price_tv)).getText().toString());
        // The second radio button is the unit stored as "1"; one plus then makes quantity 2.
        tap(sheet(tag, R.id.eshop_radio_btn2));
        tap(sheet(tag, R.id.eshop_product_plus_btn));
        tap(sheet(tag, R.id.eshop_product_add_btn));
        assertEquals(2, element(2, "1001").quantity);
        assertEquals("1", element(2, "1001").unitId);
    }

    @Test
    public void theAddSheetTotalFollowsTheQuantityAndARotatedSheetCloses() {
        openCitrusOf("Σαββατοκύριακο");
        tap(inRow("Πορτοκάλια Λακωνίας", R.id.eshop_product_view_image));
        String tag = "AddEshopProductBottomSheetDialog";
        tap(sheet(tag, R.id.eshop_product_plus_btn));
        tap(sheet(tag, R.id.eshop_product_plus_btn));
        tap(sheet(tag, R.id.eshop_product_minus_btn));
        // Plus, plus, minus from a start of 1 leaves quantity 2, so the total is the same 2.38 as
        // on the details screen.
        assertEquals(String.format("%.2f", 2.38) + " €", ((TextView) sheet(tag, R.id.eshop_product_price_tv)).getText().toString());
        recreate();
        // After recreation no fragment is found under the sheet's tag: the sheet is closed rather
        // than restored.
        assertNull(fragment(tag));
    }

    /** The units' request has failed: the sheets ask for no unit. */
    @Test
    public void withoutKnownUnitsTheAddSheetAddsWithoutOne() {
        openBreadOf("Σαββατοκύριακο");
        tap(inRow("Ψωμί ολικής άλεσης 700γρ", R.id.eshop_product_view_image));
        // With no unit to pick, add alone stores one loaf.
        tap(sheet("AddEshopProductBottomSheetDialog", R.id.eshop_product_add_btn));
        assertEquals(1, element(2, "4102").quantity);
    }

    @Test
    public void detailsQuantityStaysBetweenOneAndNinetyNine() {
        openCitrusOf("Σαββατοκύριακο");
        tap(find(activity.getWindow().getDecorView(), "Λεμόνια Άργους"));
        // Minus at quantity 1 keeps 1, so the total stays a single lemon price, 2.10.
        tap(activity.findViewById(R.id.eshop_product_minus_btn));
        assertTrue(texts().contains(String.format("%.2f", 2.10) + " €"));
        // 100 clicks from 1 would reach 101, but the quantity stops at 99, and 99 × 2.10 gives
        // 207.90.
        for (int i = 0; i < 100; i++) {
            activity.findViewById(R.id.eshop_product_plus_btn).performClick();
        }
        assertTrue(texts().contains("99"));
        assertTrue(texts().contains(String.format("%.2f", 207.90) + " €"));
    }

    /** Maria opens the scanner from the drawer. */
    private void openScanner() {
        // The camera permission is granted before launch, so opening the scanner finds it already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        launchSignedIn(MARIA, "Maria2024!");
        await(() -> activity instanceof FlavorMainActivity);
        tapDrawer(activity.getString(R.string.barcode_scanner));
        await(() -> activity instanceof BarcodeScannerActivity);
    }

    private void pickRow(int position) {
        // The list picker is a ListView in a dialog found by tag; the row view is built from the
        // adapter and clicked with the position as both position and id, then settle lets the
        // pick's work run.
        ListView lists = (ListView) sheet("ListPickerDialog", R.id.LstVw_Lists_DialogLists);
        lists.performItemClick(lists.getAdapter().getView(position, null, lists), position, position);
        settle();
    }

    @Test
    public void aScannedProductGoesWithItsUnitIntoANewList() throws Exception {
        openScanner();
        scan("0000000000000");
        // A code the backend does not know ends with the not-found toast.
        assertEquals(activity.getString(R.string.barcode_not_found), toast());
        scan("5201234000011");
        // The unit labels are searched under the root view of the sheet's first radio button, so
        // the search covers the whole sheet.
        tap(find(sheet("ChooseEshopUnitBottomSheetDialog", R.id.eshop_radio_btn1).getRootView(), "Τεμάχιο"));
        tap(sheet("ChooseEshopUnitBottomSheetDialog", R.id.eshop_product_add_btn));
        // Row 1 of the picker opens the new-list sheet (TAG_ADD_LIST) instead of choosing an
        // existing list.
        pickRow(1);
        typeIn(sheet("TAG_ADD_LIST", R.id.EdtVw_ListName_AddListBottomSheetDialog), "Φρούτα");
        tap(sheet("TAG_ADD_LIST", R.id.Btn_AddList_AddListBottomSheetDialog));
        // The created list is the user's third, index 2; its id is read from the backend so the
        // test needs no fixed id.
        int fruit = backend.listsOf(MARIA).get(2).id;
        // Row 4 of the picker now picks the new list; the oranges land there with unit "1" and the
        // added toast names the new list.
        pickRow(4);
        await(() -> element(fruit, "1001") != null);
        assertEquals("1", element(fruit, "1001").unitId);
        assertEquals(activity.getString(R.string.product_x_added_successfully_to_list_y, "Πορτοκάλια Λακωνίας", "Φρούτα"), toast());
    }

    @Test
    public void theScannerDecodesRetailBarcodes() throws Exception {
        openScanner();
        // Draws the 13-digit retail code as an EAN-13 bit matrix 300 pixels wide and 100 high.
        BitMatrix bars = new EAN13Writer().encode("5201234000018", BarcodeFormat.EAN_13, 300, 100);
        int[] pixels = new int[300 * 100];
        // Copies row by row: pixel i maps to column i % 300 and row i / 300, so i = 301 is (1, 1);
        // set bits become black and the rest white.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = bars.get(i % 300, i / 300) ? Color.BLACK : Color.WHITE;
        }
        DecoratedBarcodeView scanner = activity.findViewById(R.id.barcode_scanner);
        // Uses the scanner view's own decoder factory with no extra hints, so the check covers the
        // formats the app configures.
        Decoder decoder = scanner.getBarcodeView().getDecoderFactory().createDecoder(new HashMap<>());
        assertEquals("5201234000018", decoder.decode(new RGBLuminanceSource(300, 100, pixels)).getText());
    }

    @Test
    public void withoutKnownUnitsAScannedProductGoesWithoutOne() throws Exception {
        openScanner();
        // This code is the wholemeal bread, which has no known unit, so add is pressed without a
        // radio choice.
        scan("5201234000196");
        tap(sheet("ChooseEshopUnitBottomSheetDialog", R.id.eshop_product_add_btn));
        // Row 3 of the picker leads to list 2, as the await on list 2 shows.
        pickRow(3);
        await(() -> element(2, "4102") != null);
    }

    @Test
    public void aRotatedUnitSheetClosesAndAListMadeAfterThePickerClosedIsKept() throws Exception {
        openScanner();
        scan("5201234000011");
        // Waits for the unit sheet to show before rotating, so recreate meets an open sheet.
        await(() -> sheet("ChooseEshopUnitBottomSheetDialog", R.id.eshop_product_add_btn) != null);
        recreate();
        assertNull(fragment("ChooseEshopUnitBottomSheetDialog"));
        scan("5201234000011");
        await(() -> sheet("ChooseEshopUnitBottomSheetDialog", R.id.eshop_product_add_btn) != null);
        tap(sheet("ChooseEshopUnitBottomSheetDialog", R.id.eshop_radio_btn1));
        tap(sheet("ChooseEshopUnitBottomSheetDialog", R.id.eshop_product_add_btn));
        pickRow(1);
        typeIn(sheet("TAG_ADD_LIST", R.id.EdtVw_ListName_AddListBottomSheetDialog), "Φρούτα");
        // performClick without settling leaves the create request unanswered while closeEarly
        // closes the picker.
        sheet("TAG_ADD_LIST", R.id.Btn_AddList_AddListBottomSheetDialog).performClick();
        closeEarly("ListPickerDialog");
        settle();
        // The list created after the picker closed must still be stored third, both in the backend
        // and in DataManager's lists.
        assertEquals("Φρούτα", backend.listsOf(MARIA).get(2).name);
        assertEquals("Φρούτα", DataManager.getInstance().getShoppingLists().get(2).getListName());
    }

    @Test
    public void aGuestScanningAProductIsAskedToRegister() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Registers a camera so the scanner view can open one in the test.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        launch();
        await(() -> activity instanceof com.lanvelia.mymarket.activities.LoginFirstStepActivity);
        tap(activity.findViewById(R.id.Btn_LoginWithoutAccount_LoginStepOneActivity));
        await(() -> activity instanceof FlavorMainActivity);
        tapDrawer(activity.getString(R.string.barcode_scanner));
        await(() -> activity instanceof BarcodeScannerActivity);
        scan("5201234000011");
        // A guest's scan shows the register prompt, and the backend's call log must not contain
        // the product lookup.
        assertTrue(texts().contains(activity.getString(R.string.unauthorized_profile_view)));
        assertFalse(backend.calls().toString(), backend.calls().toString().contains("barcodeGetProductDetails"));
        // The negative button dismisses the prompt; the scanner view must still hold a camera
        // instance afterwards.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertNotNull(((DecoratedBarcodeView) activity.findViewById(R.id.barcode_scanner)).getBarcodeView().getCameraInstance());
    }

    @Test
    public void contestCodesNeedContestsOnAndWebLinksOpenTheBrowser() throws Exception {
        openScanner();
        // Without the showsMyContests setting, a well-formed contest link gives only the
        // not-active toast.
        scan("https://www.mymarket.gr/contest?c=SM4K7Q2X9B1N8C3&cd=SM");
        assertEquals(activity.getString(R.string.my_contests_not_active), toast());
        decode("mymarket.gr/prosfores");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://www.mymarket.gr/prosfores", browser.getDataString());
        decode("www.example.gr/syntages");
        assertEquals("https://www.example.gr/syntages", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void aContestCodeOpensTheCodeScreenWhenContestsAreOn() throws Exception {
        // Turns contests on in the remote config before launch, so the scanner sees the setting.
        backend.setRemoteConfig("showsMyContests", "true");
        openScanner();
        // A contest link without the c query parameter is treated as not found.
        scan("https://www.mymarket.gr/contest/cd=SM");
        assertEquals(activity.getString(R.string.barcode_not_found), toast());
        decode("https://www.mymarket.gr/contest?c=SM4K7Q2X9B1N8C3&cd=SM");
        Intent code = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyContestsCodeActivity.class.getName(), code.getComponent().getClassName());
        // The value of the c parameter is passed as ARG_MY_CONTESTS_CODE, and the scanner finishes
        // once the code screen starts.
        assertEquals("SM4K7Q2X9B1N8C3", code.getStringExtra("ARG_MY_CONTESTS_CODE"));
        assertTrue(activity.isFinishing());
    }
}
