/*
 * Shows an e-shop product in a bottom sheet, lets the user pick a quantity from 1 to 99 and, when
 * the product allows it, one of up to three measurement units, then passes both to the listener.
 * newInstance puts the product in the arguments and the listener in a field; onCreate reads the
 * product back, and setupDialog builds the whole view from it, so the product must be set before
 * setupDialog runs. The quantity lives only as text in tvProductQuantity: getQuantity parses it,
 * and each change recomputes the total as the VAT price times the quantity. measurementUnits comes
 * from the product's comma-separated allowed forms matched against DataManager's units, and radio
 * button n maps to entry n − 1. Hiding the sheet dismisses the dialog.
 */
package com.lanvelia.mymarket.dialogs.bottomsheets;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.eshoplist.EshopProduct;
import com.lanvelia.mymarket.api.model.respones.eshoplist.EshopUnit;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.dialogs.interfaces.AddEshopItemToListListener;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UiUtils;

import java.util.ArrayList;
import java.util.Locale;

public class AddEshopProductBottomSheetDialog extends BottomSheetDialogFragment
{
    private static final String ARG_PRODUCT = "ARG_ITEM";
    /**
     * The listener is held only in this field, not in the arguments Bundle.
     */
    private AddEshopItemToListListener listener;
    private EshopProduct product;
    /**
     * Filled once by findMeasurementUnits in allowed-form order; index 0, 1 and 2 back radio
     * buttons 1, 2 and 3.
     */
    private final ArrayList<EshopUnit> measurementUnits = new ArrayList<>();
    private TextView tvPrice, tvProductQuantity;

    /**
     * The three buttons act as one group by hand: each click listener below checks its own button
     * and clears the other two.
     */
    private RadioButton btnRadio1, btnRadio2, btnRadio3;

    public static AddEshopProductBottomSheetDialog newInstance(EshopProduct product, AddEshopItemToListListener listener)
    {
        AddEshopProductBottomSheetDialog fragment = new AddEshopProductBottomSheetDialog();
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRODUCT, product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        MmEventManager.getInstance().setFirebaseScreenName("AddEshopProductBottomSheetDialog");
    }

    @Override
    public void onPause() {
        super.onPause();

        MmEventManager.getInstance().onPageEnd("AddEshopProductBottomSheetDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
            product = (EshopProduct) args.getSerializable(ARG_PRODUCT);
        UiUtils.closeIfRebuilt(this, savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style)
    {
        super.setupDialog(dialog, style);
        // Greek formatting uses a comma as decimal separator, so the original and per-unit prices
        // print like 3,50 €.
        Locale locale = Locale.forLanguageTag("el-GR");

        View contentView = View.inflate(getContext(), R.layout.dialog_add_eshop_product_bootom_sheet, null);

        TextView nameTV = contentView.findViewById(R.id.eshop_product_name_tv);
        TextView codeTV = contentView.findViewById(R.id.eshop_product_code_tv);
        LinearLayout parentRadioBtnLL = contentView.findViewById(R.id.eshop_radio_btn_parent);
        btnRadio1 = contentView.findViewById(R.id.eshop_radio_btn1);
        btnRadio1.setOnClickListener(onRadioButton1Clicked);

        btnRadio2 = contentView.findViewById(R.id.eshop_radio_btn2);
        btnRadio2.setOnClickListener(onRadioButton2Clicked);

        btnRadio3 = contentView.findViewById(R.id.eshop_radio_btn3);
        btnRadio3.setOnClickListener(onRadioButton3Clicked);

        LinearLayout parentUnitPricesLL = contentView.findViewById(R.id.eshop_unit_prices_parent);
        LinearLayout individualUnitPriceLL = contentView.findViewById(R.id.eshop_unit_price_parent);
        LinearLayout initUnitPriceLL = contentView.findViewById(R.id.eshop_init_unit_price_parent);
        TextView initPriceTV = contentView.findViewById(R.id.eshop_product_init_price_tv);
        TextView tvPriceDiscount = contentView.findViewById(R.id.eshop_product_discount_price_tv);
        TextView tvOfferNote = contentView.findViewById(R.id.eshop_product_note_price_tv);

        tvPrice = contentView.findViewById(R.id.eshop_product_price_tv);
        tvProductQuantity = contentView.findViewById(R.id.eshop_product_quantity_tv);

        Button addToListBtn = contentView.findViewById(R.id.eshop_product_add_btn);
        Button plusQuantity = contentView.findViewById(R.id.eshop_product_plus_btn);
        Button minusQuantity = contentView.findViewById(R.id.eshop_product_minus_btn);

        nameTV.setText(product.getProductName());
        codeTV.setText(product.getProductCode());

        // Double.equals compares exact values; the original price shows only when it differs from
        // the VAT price, e.g. initial 4.00 against 3.20 shows 4,00 € as the old price. Both
        // getters must return non-null here.
        if (!product.getProductInitialPrice().equals(product.getProductPriceWithVAT()))
        {
            initPriceTV.setVisibility(View.VISIBLE);
            initPriceTV.setText(String.format(locale, "%.2f", product.getProductInitialPrice())
                    + " €");
        }
        else
        {
            initPriceTV.setVisibility(View.GONE);
        }

        // The quantity starts at 1 and the total is computed from it before any button is pressed.
        tvProductQuantity.setText("1");
        updateFinalPrice(getFinalPrice(getQuantity()));

        if (product.getProductDiscountPriceLabel() != null)
        {
            tvPriceDiscount.setVisibility(View.VISIBLE);
            tvPriceDiscount.setText(product.getProductDiscountPriceLabel());
        }
        else
        {
            tvPriceDiscount.setVisibility(View.GONE);
        }


        if (product.getProductOfferNote() != null)
        {
            tvOfferNote.setVisibility(View.VISIBLE);
            tvOfferNote.setText(product.getProductOfferNote());
        }
        else
        {
            tvOfferNote.setVisibility(View.GONE);
        }

        // The checked button's position picks the unit. When the product has no units, no button
        // is checked, selectedUnit stays null, and dataAreValid lets that through.
        addToListBtn.setOnClickListener(v -> {
            if (dataAreValid())
            {
                EshopUnit selectedUnit = null;
                if (btnRadio1.isChecked())
                {
                    selectedUnit = measurementUnits.get(0);
                }
                else if (btnRadio2.isChecked())
                {
                    selectedUnit = measurementUnits.get(1);
                }
                else if (btnRadio3.isChecked())
                {
                    selectedUnit = measurementUnits.get(2);
                }
                listener.onOK(getQuantity(), selectedUnit);

                dismiss();
            }
        });

        plusQuantity.setOnClickListener(v -> {
            int quantity = getQuantity() + 1;
            // Upper limit of 99; a press at 99 leaves the text and the total unchanged.
            if (quantity <= 99)
            {
                tvProductQuantity.setText(String.valueOf(quantity));
                updateFinalPrice(getFinalPrice(quantity));
            }
        });

        minusQuantity.setOnClickListener(v -> {
            // Parses the text directly, as getQuantity does; subtracting first means a press at 1
            // gives 0 and is ignored below.
            int quantity = Integer.parseInt(tvProductQuantity.getText().toString()) - 1;
            // Lower limit of 1; a press at 1 leaves the text and the total unchanged.
            if (quantity >= 1)
            {
                tvProductQuantity.setText(String.valueOf(quantity));
                updateFinalPrice(getFinalPrice(quantity));
            }
        });

        // The whole per-unit price block hides only when both per-unit prices are missing.
        if (product.getProductInitialPricePerUnit() == null && product.getProductFinalPricePerUnit() == null)
        {
            parentUnitPricesLL.setVisibility(View.GONE);
        }
        else
        {
            // The initial per-unit row shows only when that price exists and differs from the
            // final one; its label joins the init_price string and the lower-cased measurement
            // unit, so getProductMeasurementUnit must be non-null here.
            if (product.getProductInitialPricePerUnit() != null && !product.getProductInitialPricePerUnit().equals(product.getProductFinalPricePerUnit()))
            {
                TextView initUnitPriceTV = contentView.findViewById(R.id.eshop_init_unit_price_tv);
                initUnitPriceTV.setText(String.format(locale, "%.2f", product.getProductInitialPricePerUnit()) + " €");
                TextView initUnitLabel = contentView.findViewById(R.id.eshop_init_unit_price_label_tv);
                initUnitLabel.setText(getString(R.string.init_price) + " " + product.getProductMeasurementUnit().toLowerCase(locale));
            }
            else
            {
                initUnitPriceLL.setVisibility(View.GONE);
            }

            // A missing final per-unit price hides just its own row, leaving the initial row as
            // decided above.
            if (product.getProductFinalPricePerUnit() == null)
            {
                individualUnitPriceLL.setVisibility(View.GONE);
            }
            else
            {
                TextView finalUnitPriceTV = contentView.findViewById(R.id.eshop_unit_price_tv);
                finalUnitPriceTV.setText(String.format(locale, "%.2f", product.getProductFinalPricePerUnit()) + " €");
                TextView finalUnitLabel = contentView.findViewById(R.id.eshop_unit_price_label_tv);
                finalUnitLabel.setText(getString(R.string.final_price) + " " + product.getProductMeasurementUnit().toLowerCase(locale));
            }
        }

        if (product.getProductAllowedForm() == null)
        {
            parentRadioBtnLL.setVisibility(View.GONE);
        }
        else
        {
            // E.g. "2,5" splits into "2" and "5"; each piece must be a plain integer, because
            // Integer.parseInt rejects anything else, including surrounding spaces.
            String[] unitsString = product.getProductAllowedForm().split(",");
            findMeasurementUnits(unitsString);

            // No known unit hides the choice, as no allowed form does; one or two units hide the
            // unused buttons; from the third unit on, all three buttons are filled and units past
            // the third get none.
            if (measurementUnits.isEmpty())
            {
                parentRadioBtnLL.setVisibility(View.GONE);
            }
            else if (measurementUnits.size() == 1)
            {
                btnRadio1.setText(measurementUnits.get(0).getUnitName());
                btnRadio2.setVisibility(View.GONE);
                btnRadio3.setVisibility(View.GONE);
            }
            else if (measurementUnits.size() == 2)
            {
                btnRadio1.setText(measurementUnits.get(0).getUnitName());
                btnRadio2.setText(measurementUnits.get(1).getUnitName());
                btnRadio3.setVisibility(View.GONE);
            }
            else
            {
                btnRadio1.setText(measurementUnits.get(0).getUnitName());
                btnRadio2.setText(measurementUnits.get(1).getUnitName());
                btnRadio3.setText(measurementUnits.get(2).getUnitName());
            }
        }


        // Resizing for the soft keyboard keeps the sheet's content visible while the keyboard is
        // open.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(contentView);

        // The content view's parent is the sheet container whose CoordinatorLayout params carry
        // the behavior; that parent exists only after setContentView, so this must follow it.
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();

        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        if (behavior instanceof BottomSheetBehavior)
        {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    /**
     * Passes at once when the product has no units; otherwise one of the three buttons must be
     * checked, else a toast is shown and the dialog stays open.
     */
    private boolean dataAreValid()
    {
        if (measurementUnits.isEmpty())
            return true;

        if (!btnRadio1.isChecked() && !btnRadio2.isChecked() && !btnRadio3.isChecked())
        {
            Toast.makeText(requireActivity(), R.string.eshop_measurement_unit_missing_error, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        return true;
    }

    /**
     * Checks every allowed id against every known unit, so unknown ids are skipped and an id
     * listed twice is added twice; e.g. "3,1" with known units 1, 2, 3 gives [unit 3, unit 1].
     */
    private void findMeasurementUnits(String[] unitsString)
    {
        for (String s : unitsString)
        {
            for (int i = 0; i < DataManager.getInstance().getEshopUnits().size(); i++)
            {
                EshopUnit unit = DataManager.getInstance().getEshopUnits().get(i);

                if (Integer.parseInt(s) == unit.getUnitId())
                {
                    measurementUnits.add(unit);
                }
            }
        }
    }

    /**
     * Field initializers run when the fragment is constructed, before setupDialog attaches these
     * listeners.
     */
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

    private final BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback =
            new BottomSheetBehavior.BottomSheetCallback()
            {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState)
                {
                    // Swiping the sheet fully down closes the fragment too, not just the hidden
                    // sheet.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN)
                    {
                        dismiss();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset)
                {
                }
            };

    /**
     * Total is the VAT price times the quantity, e.g. 1.25 × 3 = 3.75.
     */
    private Double getFinalPrice(int quantity)
    {
        return product.getProductPriceWithVAT() * quantity;
    }

    private int getQuantity()
    {
        return Integer.parseInt(tvProductQuantity.getText().toString());
    }

    /**
     * Formats with two decimals using the default locale, not the el-GR locale used in
     * setupDialog.
     */
    private void updateFinalPrice(Double finalPrice)
    {
        tvPrice.setText(String.format("%.2f", finalPrice) + " €");
    }
}
