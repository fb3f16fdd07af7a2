/*
 * Shows one e-shop product's details, lets the user pick a quantity from 1 to 99 and optionally
 * one of up to three measurement units, and adds it to a shopping list on the server. onCreate
 * must run getArguments before setupMainUI, because the UI reads the product, category and list
 * taken from the intent extras. The quantity text view is the only store of the quantity: the plus
 * and minus buttons edit it and then recompute the total through getFinalPrice and
 * updateFinalPrice. measurementUnits, filled from the product's allowed forms, is indexed by the
 * three radio buttons, both when they are labelled and when addItemToList picks the chosen unit.
 */
package com.lanvelia.mymarket.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.eshoplist.SetListElementRequest;
import com.lanvelia.mymarket.api.model.respones.eshoplist.EshopCategory;
import com.lanvelia.mymarket.api.model.respones.eshoplist.EshopProduct;
import com.lanvelia.mymarket.api.model.respones.eshoplist.EshopUnit;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.services.ListService;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.data.DataManager;

import java.util.ArrayList;
import java.util.Locale;

public class EshopProductDetailsActivity extends FlavorBaseActivity
{
    /**
     * Extra keys read back in getArguments; createIntent fills all three.
     */
    public static final String ARG_ESHOP_PRODUCT = "ARG_ESHOP_PRODUCT";
    public static final String ARG_ESHOP_PARENT_CATEGORY = "ARG_ESHOP_PARENT_CATEGORY";
    public static final String ARG_LIST = "ARG_LIST";
    private EshopProduct product;
    private EshopCategory parentCategory;
    private ShoppingList shoppingList;

    private TextView tvProductQuantity;
    private TextView tvPrice;
    private RadioButton btnRadio1;
    private RadioButton btnRadio2;
    private RadioButton btnRadio3;
    /**
     * Units matching the product's allowed forms, in token order; indexes 0 to 2 line up with
     * btnRadio1 to btnRadio3. When it is empty the product takes no unit and no radio choice is
     * required.
     */
    private ArrayList<EshopUnit> measurementUnits = new ArrayList<>();

    /**
     * Product, category and list are put as Serializable extras, matching the getSerializable
     * casts in getArguments.
     */
    public static Intent createIntent(Context context, EshopProduct product, EshopCategory category, ShoppingList list) {
        Intent intent = new Intent(context, EshopProductDetailsActivity.class);
        intent.putExtra(ARG_ESHOP_PRODUCT, product);
        intent.putExtra(ARG_ESHOP_PARENT_CATEGORY, category);
        intent.putExtra(ARG_LIST, list);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_eshop_product_details);
        setupToolBar();
        getArguments();
        setupMainUI();
    }

    private void setupToolBar()
    {
        ImageView toolBarBackWhiteIV = findViewById(R.id.custom_toolbar_back);
        toolBarBackWhiteIV.setOnClickListener(v -> this.onBackPressed());
    }

    /**
     * Leaves the fields null when there is no intent or no extras. setupMainUI dereferences
     * product and parentCategory without checks, so the activity must be started with the extras
     * from createIntent.
     */
    private void getArguments()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                product = (EshopProduct) extras.getSerializable(ARG_ESHOP_PRODUCT);
                parentCategory = (EshopCategory) extras.getSerializable(ARG_ESHOP_PARENT_CATEGORY);
                shoppingList = (ShoppingList) extras.getSerializable(ARG_LIST);
            }
        }
    }

    private void setupMainUI()
    {
        // Greek locale for the price strings built here, so decimals use a comma, e.g. 2.5 becomes
        // "2,50 €".
        Locale el = Locale.forLanguageTag("el-GR");

        TextView parentCategoryNameTV = findViewById(R.id.eshop_product_category_name_tv);
        ImageView productImageIV = findViewById(R.id.eshop_product_iv);
        TextView productNameTV = findViewById(R.id.eshop_product_name_tv);
        TextView productCodeTV = findViewById(R.id.eshop_product_code_tv);
        LinearLayout radioButtonParent = findViewById(R.id.eshop_radio_btn_parent);
        btnRadio1 = findViewById(R.id.eshop_radio_btn1);
        // The radios sit in a LinearLayout rather than a RadioGroup, so these listeners clear the
        // other two buttons by hand to keep at most one checked.
        btnRadio1.setOnClickListener(onRadioButton1Clicked);

        btnRadio2 = findViewById(R.id.eshop_radio_btn2);
        btnRadio2.setOnClickListener(onRadioButton2Clicked);
        btnRadio3 = findViewById(R.id.eshop_radio_btn3);
        btnRadio3.setOnClickListener(onRadioButton3Clicked);

        /**
         * The UI varies depending on some conditions
         */
        LinearLayout productPricesParent = findViewById(R.id.eshop_unit_prices_parent);

        LinearLayout productFinalUnitPriceParent = findViewById(R.id.eshop_unit_price_parent);
        LinearLayout productInitUnitPriceParent = findViewById(R.id.eshop_init_unit_price_parent);

        TextView productFinalUnitPriceTV = findViewById(R.id.eshop_unit_price_tv);
        TextView productFinalUnitPriceLabelTV = findViewById(R.id.eshop_unit_price_label_tv);
        TextView productInitUnitPriceTV = findViewById(R.id.eshop_init_unit_price_tv);
        TextView productInitUnitPriceLabelTV = findViewById(R.id.eshop_init_unit_price_label_tv);

        TextView productInitPriceTV = findViewById(R.id.eshop_product_init_price_tv);
        TextView productDiscountPriceTV = findViewById(R.id.eshop_product_discount_price_tv);
        TextView productNoteTV = findViewById(R.id.eshop_product_note_price_tv);
        tvPrice = findViewById(R.id.eshop_product_price_tv);
        tvProductQuantity = findViewById(R.id.eshop_product_quantity_tv);

        Button productPlusBtn = findViewById(R.id.eshop_product_plus_btn);
        Button productMinusBtn = findViewById(R.id.eshop_product_minus_btn);

        Button btnAdd = findViewById(R.id.eshop_product_add_btn);
        btnAdd.setOnClickListener(v -> {
            if(dataAreValid())
                addItemToList();
        });

        parentCategoryNameTV.setText(parentCategory.getCategoryName());
        Glide.with(this).load(product.getProductImageURL()).into(productImageIV);

        productNameTV.setText(product.getProductName());
        productCodeTV.setText(product.getProductCode());

        // The initial price is shown only when it differs from the price with VAT, that is when
        // the product is on offer. The comparison uses equals, so the two values must match
        // exactly for the line to be hidden.
        if(!product.getProductInitialPrice().equals(product.getProductPriceWithVAT()))
        {
            productInitPriceTV.setVisibility(View.VISIBLE);
            productInitPriceTV.setText(String.format(el,"%.2f", product.getProductInitialPrice())+" €");
        }
        else
            productInitPriceTV.setVisibility(View.GONE);

        productInitPriceTV.setText(String.format(el,"%.2f", product.getProductInitialPrice())+" €");

        // We start with a default quantity of 1
        tvProductQuantity.setText("1");
        // Total for the starting quantity, e.g. a price with VAT of 2.49 gives "2.49 €".
        updateFinalPrice(getFinalPrice(getQuantity()));

        if(product.getProductDiscountPriceLabel() != null)
        {
            productDiscountPriceTV.setVisibility(View.VISIBLE);
            productDiscountPriceTV.setText(product.getProductDiscountPriceLabel());
        }
        else
            productDiscountPriceTV.setVisibility(View.GONE);

        if(product.getProductOfferNote() != null)
        {
            productNoteTV.setVisibility(View.VISIBLE);
            productNoteTV.setText(product.getProductOfferNote());
        }
        else
            productNoteTV.setVisibility(View.GONE);

        // Past 99 the text is left as it is, so pressing plus at 99 keeps 99 and recomputes the
        // same total.
        productPlusBtn.setOnClickListener(v -> {
            int quantity = getQuantity();
            quantity++;
            if(quantity <= 99)
                tvProductQuantity.setText(String.valueOf(quantity));
            updateFinalPrice(getFinalPrice(getQuantity()));
        });

        // Below 1 the text is left as it is, so the quantity never drops under 1.
        productMinusBtn.setOnClickListener(v -> {
            int quantity = Integer.parseInt(tvProductQuantity.getText().toString());
            quantity--;
            if(quantity >= 1)
                tvProductQuantity.setText(String.valueOf(quantity));
            updateFinalPrice(getFinalPrice(getQuantity()));
        });

        /*
         * Function that checks if the initial and final unit prices are null or not
         */
        if(product.getProductInitialPricePerUnit() == null && product.getProductFinalPricePerUnit() == null)
        {
            productPricesParent.setVisibility(View.GONE);
        }
        else
        {
            /*
             * The initial unit price is shown only if it exists and differs from the final unit price.
             */
            if(product.getProductInitialPricePerUnit() != null
                    && !product.getProductInitialPricePerUnit().equals(product.getProductFinalPricePerUnit()))
            {
                productInitUnitPriceTV.setText(String.format(el,"%.2f",product.getProductInitialPricePerUnit())+" €");
                // The label appends the product's measurement unit in Greek lower case;
                // getProductMeasurementUnit is dereferenced whenever a per-unit price row is
                // shown.
                productInitUnitPriceLabelTV.setText(getString(R.string.init_price)+" "+product.getProductMeasurementUnit().toLowerCase(el));
            }
            else
                productInitUnitPriceParent.setVisibility(View.GONE);

            /*
             * The product has only the final unit price without the initial unit price.
             */
            if(product.getProductFinalPricePerUnit() == null)
            {
                // Hides only the final per-unit row; the initial per-unit row can still show on
                // its own.
                productFinalUnitPriceParent.setVisibility(View.GONE);
            }
            else
            {
                productFinalUnitPriceTV.setText(String.format(el,"%.2f", product.getProductFinalPricePerUnit())+" €");
                productFinalUnitPriceLabelTV.setText(getString(R.string.final_price) + " " + product.getProductMeasurementUnit().toLowerCase(el));

            }

        }

        /*
         * Function that checks if the product has a measurement unit, there is no-need
         * to show the radio button.
         */
        if(product.getProductAllowedForm() == null)
        {
            radioButtonParent.setVisibility(View.GONE);
        }
        else
        {
            String delims = ",";
            // Allowed forms is a comma-separated list of unit ids such as "1,3". Each token goes
            // through Integer.parseInt in findMeasurementUnits, so tokens must be bare integers: "
            // 3" or an empty token throws NumberFormatException.
            String[] tokens = product.getProductAllowedForm().split(delims);

            findMeasurementUnits(tokens);

            // With no matching unit the product takes none, as without allowed forms; with more
            // than three, only the first three are shown.
            if (measurementUnits.isEmpty())
            {
                radioButtonParent.setVisibility(View.GONE);
            }
            else if (measurementUnits.size() == 1)
            {
                // 1st case : 1 measurement unit corresponds to the product
                btnRadio1.setText(measurementUnits.get(0).getUnitName());
                btnRadio2.setVisibility(View.GONE);
                btnRadio3.setVisibility(View.GONE);
            }
            else if (measurementUnits.size() == 2)
            {
                // 2nd case : 2 measurement unit correspond to the product
                btnRadio1.setText(measurementUnits.get(0).getUnitName());
                btnRadio2.setText(measurementUnits.get(1).getUnitName());
                btnRadio3.setVisibility(View.GONE);
            }
            else
            {
                // 3rd case : 3 measurement unit correspond to the product
                btnRadio1.setText(measurementUnits.get(0).getUnitName());
                btnRadio2.setText(measurementUnits.get(1).getUnitName());
                btnRadio3.setText(measurementUnits.get(2).getUnitName());
            }
        }
    }

    // region ========== PRICE HELPFUL FUNCTIONS =========
    private Double getFinalPrice(int quantity)
    {
        // Unit price times quantity in double arithmetic, e.g. 2.49 × 3 = 7.47; any floating-point
        // error is rounded away by the two-decimal formatting.
        return product.getProductPriceWithVAT() * quantity;
    }

    private int getQuantity()
    {
        // Reads the quantity back from the view, which only ever holds the digits this class
        // writes, starting at "1".
        return Integer.parseInt(tvProductQuantity.getText().toString());
    }

    private void updateFinalPrice(Double productPriceWithVAT)
    {
        // Unlike the prices built in setupMainUI, this uses the device's default locale, so the
        // decimal separator follows the device setting.
        String price = String.format("%.2f", productPriceWithVAT) + " €"; // price is converted to a string with 2 decimals
        tvPrice.setText(price);
    }
    // endregion

    // region ========= MEASUREMENT UNITS METHODS =========
    private void findMeasurementUnits(String[] tokens)
    {
        // The outer loop runs over tokens and the inner loop over DataManager's unit catalogue, so
        // units come out in token order: "3,1" with catalogue ids 1 and 3 gives [unit 3, unit 1].
        // A repeated token adds the same unit twice, and ids that are not in the catalogue are
        // skipped.
        for (String token : tokens)
        {
            for (int i = 0; i < DataManager.getInstance().getEshopUnits().size(); i++)
            {
                EshopUnit unit = DataManager.getInstance().getEshopUnits().get(i);
                if (Integer.parseInt(token) == unit.getUnitId())
                    measurementUnits.add(unit);
            }
        }
    }

    private boolean dataAreValid()
    {
        // A product without units needs no choice.
        if(measurementUnits.isEmpty())
            return true;
        else
        {
            boolean isOk = true;

            // Hidden radios can't be clicked, so only the visible buttons, one per found unit, can
            // satisfy this check.
            if(!btnRadio1.isChecked() && !btnRadio2.isChecked() && !btnRadio3.isChecked())
            {
                isOk = false;
                Toast.makeText(this, R.string.eshop_measurement_unit_missing_error, Toast.LENGTH_SHORT).show();
            }

            return isOk;
        }
    }

    private void addItemToList()
    {
        // Shown before the request and hidden in both callbacks.
        showWaitingDialog(); // shows a dialog

        EshopUnit unit = null;

        // Button n maps to measurementUnits index n-1, the same order used to label them. unit
        // stays null when measurementUnits is empty, since dataAreValid lets that case through
        // with nothing checked.
        if (btnRadio1.isChecked())
            unit = measurementUnits.get(0);
        else if (btnRadio2.isChecked())
            unit = measurementUnits.get(1);
        else if (btnRadio3.isChecked())
            unit = measurementUnits.get(2);

        String unitID = null;
        if(unit != null)
            unitID = String.valueOf(unit.getUnitId());

        // Arguments: list id, current quantity, product code, a flag fixed to true (the grid
        // screen passes its replaceQuantity in this slot), and the unit id string or null.
        SetListElementRequest request = new SetListElementRequest(
                shoppingList.getShoppingListId(),
                getQuantity(),
                product.getProductCode(),
                true,
                unitID);

        ListService.setListElementToList(request, new ServiceListener<Void>() {
            @Override
            public void onServerCallSucceeded(Void response)
            {
                hideWaitingDialog(); // hides a dialog
                Toast.makeText(EshopProductDetailsActivity.this,
                        getString(R.string.product_x_added_successfully_to_list_y, product.getProductName(), shoppingList.getListName()), Toast.LENGTH_SHORT).show();
                // Returns to the calling screen after a successful add; on failure the user stays
                // here and can try again.
                onBackPressed();
            }

            @Override
            public void onServerCallFailed(String error)
            {
                hideWaitingDialog();
                handleServerError(error);
            }
        });
    }
    //endregion

    // region ========= RADIO BUTTONS METHODS ==========
    private final View.OnClickListener onRadioButton1Clicked = v -> {
        btnRadio1.setChecked(true);
        btnRadio2.setChecked(false);
        btnRadio3.setChecked(false);
    };

    private final View.OnClickListener onRadioButton2Clicked = v -> {
        btnRadio1.setChecked(false);
        btnRadio2.setChecked(true);
        btnRadio3.setChecked(false);
    };

    private final View.OnClickListener onRadioButton3Clicked = v -> {
        btnRadio1.setChecked(false);
        btnRadio2.setChecked(false);
        btnRadio3.setChecked(true);
    };
    //endregion
}
