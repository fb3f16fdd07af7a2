/*
 * Scans barcodes and QR codes with the camera and acts on each decoded text. Contest QR codes go
 * to MyContestsCodeActivity, web addresses open in a viewer, and any other text is looked up as a
 * product barcode. A product that is found is added, with a quantity of one, to a shopping list,
 * after an optional unit choice. The scanner is paused on every decode, and each path that keeps
 * the user on this screen resumes it, so only one code is handled at a time.
 */
package com.lanvelia.mymarket.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.eshoplist.SetListElementRequest;
import com.lanvelia.mymarket.api.model.respones.barcodeproductdetails.BarcodeGetProductDetailsResult;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.services.ListService;
import com.lanvelia.mymarket.api.services.ResourceService;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.dialogs.ListPickerDialog;
import com.lanvelia.mymarket.dialogs.bottomsheets.ChooseEshopUnitBottomSheetDialog;
import com.lanvelia.mymarket.dialogs.interfaces.ChooseEshopUnitListener;
import com.lanvelia.mymarket.dialogs.interfaces.ListPickerDialogListener;
import com.lanvelia.mymarket.tools.MmEventManager;

import java.util.Arrays;
import java.util.List;

public class BarcodeScannerActivity extends FlavorBaseActivity {

    /**
     * Wrapped scanner view; paused while a decoded code is being handled and resumed once the
     * screen can accept the next one.
     */
    private DecoratedBarcodeView barcodeView;
    /**
     * List passed in through createIntent; when set, products go straight to it and no list picker
     * is shown.
     */
    private ShoppingList mShoppingList;
    /**
     * True when started by the contests code screen, so a contest code is handed back as a result
     * instead of starting a new screen.
     */
    private boolean comesFromCodeActivity = false;

    /**
     * Extra key a caller sets to true to get a contest code back through setResult.
     */
    public static final String ARG_COMES_FROM_MY_CONTESTS_CODE = "ARG_COMES_FROM_MY_CONTESTS_CODE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read the shopping list extra before any scan can arrive and need it.
        getArguments();
        setContentView(R.layout.activity_simple_scanner);
        setupToolbar();

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(ARG_COMES_FROM_MY_CONTESTS_CODE)) {
            comesFromCodeActivity = getIntent().getExtras().getBoolean(ARG_COMES_FROM_MY_CONTESTS_CODE);
        }

        barcodeView = findViewById(R.id.barcode_scanner);
        // QR codes, the CODE formats and the retail EAN/UPC barcodes of products are decoded.
        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39, BarcodeFormat.CODE_128, BarcodeFormat.CODE_93,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        // Lets the launching intent's extras adjust the scanner before continuous decoding starts.
        barcodeView.initializeFromIntent(getIntent());
        barcodeView.decodeContinuous(callback);
        // Blank status text hides the default prompt drawn over the camera view.
        barcodeView.setStatusText("");
    }

    /**
     * Receives each decoded code on the scanner's continuous decode loop.
     */
    private final BarcodeCallback callback = new BarcodeCallback() {

        @Override
        public void barcodeResult(BarcodeResult result) {
            // Pausing stops further decodes while this code is handled, so a code held in front of
            // the camera is not processed again and again.
            barcodeView.pause();
            String res = result.getText();
            if (res.contains("cd=SM")) {
                if (shouldShowMyContestsOption()) {
                    MmEventManager.getInstance().logCustomEvents("Barcode_scanner_user_for_my_contests", "email", DataManager.getInstance().getUser().getEmail());
                    // The contest code is the value of the first query parameter
                    final String[] parts = res.split("\\?");
                    // For "x?c=ABC&cd=SM" the code is "ABC". A text that contains "cd=SM" without a
                    // "?" or a value in its first parameter holds no code, and scanning goes on.
                    final String[] firstParameter = parts.length > 1 ? parts[1].split("&")[0].split("=") : parts;
                    if (firstParameter.length < 2) {
                        Toast.makeText(BarcodeScannerActivity.this, R.string.barcode_not_found, Toast.LENGTH_SHORT).show();
                        barcodeView.resume();
                        return;
                    }
                    final String realCode = firstParameter[1];
                    Intent intent = new Intent(BarcodeScannerActivity.this, MyContestsCodeActivity.class);
                    intent.putExtra(MyContestsCodeActivity.ARG_MY_CONTESTS_CODE, realCode);
                    // When the contests code screen started this one, it receives the code as a
                    // result; otherwise a new contests code screen is opened.
                    if (comesFromCodeActivity) {
                        setResult(RESULT_OK, intent);
                    } else {
                        startActivity(intent);
                    }
                    // Finishing on both branches ends scanning once a valid contest code is found.
                    finish();

                } else {
                    Toast.makeText(BarcodeScannerActivity.this, R.string.my_contests_not_active, Toast.LENGTH_SHORT).show();
                    barcodeView.resume();
                }
            } else if (res.startsWith("http") || res.startsWith("www") || res.startsWith("mymarket.gr")) {
                if (res.startsWith("www")) {
                    res = "https://" + res;
                }
                if (res.startsWith("mymarket.gr")) {
                    res = "https://" + "www." + res;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(res));
                // The scanner is not resumed here; onResume resumes it when the user comes back to
                // this screen.
                startActivity(intent);
            } else {
                // A user with an empty email is not signed in, so product lookup is refused;
                // dismissing the returned dialog, by either button or by cancelling, resumes
                // scanning.
                if (DataManager.getInstance().getUser().getEmail().isEmpty())
                    handleUnauthorizedAction().setOnDismissListener(dialog -> barcodeView.resume());
                else
                    barcodeGetProductDetails(res);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    public void setupToolbar() {
        ImageView back = findViewById(R.id.custom_toolbar_back);
        back.setOnClickListener(view -> onBackPressed());
    }

    /**
     * Extras key matches the one written by createIntent.
     */
    private void getArguments() {
        Intent startingIntent = getIntent();

        if (startingIntent != null) {
            Bundle args = startingIntent.getExtras();
            if (args != null) {
                mShoppingList = (ShoppingList) args.getSerializable("ARG_SHOPPING_LIST_ITEM");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MmEventManager.getInstance().setFirebaseScreenName("BarcodeScanner");
        // Camera and decoding run only while the activity is in the foreground; onPause stops them
        // again.
        barcodeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("BarcodeScanner");
        barcodeView.pause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null list leaves the extra out, so the user is asked to pick a list for each scanned
     * product.
     */
    public static Intent createIntent(Context context, ShoppingList shoppingList) {
        Intent activityIntent = new Intent(context, BarcodeScannerActivity.class);
        if (shoppingList != null) {
            activityIntent.putExtra("ARG_SHOPPING_LIST_ITEM", shoppingList);
        }
        return activityIntent;
    }

    @Override
    public void onBackPressed() {
        // Going back always reports RESULT_OK with an empty intent, so a caller waiting for a
        // result is not sent a cancel.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    /**
     * Looks the decoded text up as a product barcode; only a failed lookup resumes scanning here,
     * and a found product moves on to the add steps.
     */
    public void barcodeGetProductDetails(String codeResult) {
        MmEventManager.getInstance().logCustomEvents("Barcode_scanner_scanned_product");
        ResourceService.getProductByBarcode(codeResult, new ServiceListener<BarcodeGetProductDetailsResult>() {
            @Override
            public void onServerCallSucceeded(BarcodeGetProductDetailsResult result) {
                // Each scan adds a single unit of the product.
                result.setQuantity(1);
                addProduct(result);
            }

            @Override
            public void onServerCallFailed(String error) {
                Toast.makeText(BarcodeScannerActivity.this, R.string.barcode_not_found, Toast.LENGTH_SHORT).show();
                barcodeView.resume();
            }
        });
    }

    /**
     * A non-null, empty list of allowed forms skips the unit choice and adds with a null unit; any
     * other value, null included, is handed to the unit bottom sheet first.
     */
    private void addProduct(BarcodeGetProductDetailsResult product) {
        if (product.getProductAllowedForm() != null && product.getProductAllowedForm().isEmpty()) {
            chooseListProcess(product, null);
        } else {
            ChooseEshopUnitBottomSheetDialog.newInstance(product.getProductAllowedForm(), new ChooseEshopUnitListener() {
                @Override
                public void onOK(String unit) {
                    chooseListProcess(product, unit);
                }
            }).show(getSupportFragmentManager(), "ChooseEshopUnitBottomSheetDialog");
        }
    }

    /**
     * Both the preset list and the picker branch end in addProductToList with the same product and
     * unit.
     */
    private void chooseListProcess(BarcodeGetProductDetailsResult product, String chosenUnit) {
        if (mShoppingList != null) {
            addProductToList(mShoppingList, product, chosenUnit);
        } else {
            final ListPickerDialog listPickerDialog = ListPickerDialog.newInstance(new ListPickerDialogListener() {
                @Override
                public void onOK(ShoppingList shoppingList) {
                    addProductToList(shoppingList, product, chosenUnit);
                }
            });
            listPickerDialog.show(getSupportFragmentManager(), "ListPickerDialog");
        }
    }

    /**
     * Sends the add request under a waiting dialog; either outcome hides the dialog and resumes
     * scanning so the next product can be scanned.
     */
    private void addProductToList(final ShoppingList shoppingList, final BarcodeGetProductDetailsResult item, String chosenUnit) {
        showWaitingDialog();
        final SetListElementRequest setListElementRequest = new SetListElementRequest(shoppingList.getShoppingListId(),
                item.getQuantity(), item.getProductCode(), true, chosenUnit);
        ListService.setListElementToList(setListElementRequest, new ServiceListener<Void>() {
            @Override
            public void onServerCallSucceeded(final Void result) {
                hideWaitingDialog();
                Toast.makeText(BarcodeScannerActivity.this, getString(R.string.product_x_added_successfully_to_list_y,
                        item.getProductName(), shoppingList.getListName()), Toast.LENGTH_SHORT).show();
                barcodeView.resume();
            }

            @Override
            public void onServerCallFailed(String errorCode) {
                hideWaitingDialog();
                handleServerError(errorCode);
                barcodeView.resume();
            }
        });
    }
}
