/*
 * Shows a bottom sheet that lets the user pick one of up to three measurement units and reports
 * the chosen unit id as a string. onCreate reads a comma-separated id string from the arguments,
 * and setupDialog later splits it and passes it to findUnits, which looks each id up in the
 * DataManager unit catalog and fills eshopUnits. The number of matches decides how many radio
 * buttons stay visible. The submit button checks that a choice was made where there is one to
 * make, dismisses the sheet and then calls the listener. onCreate must run before setupDialog
 * because the split uses the string it stores.
 */
package com.lanvelia.mymarket.dialogs.bottomsheets;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.eshoplist.EshopUnit;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.dialogs.interfaces.ChooseEshopUnitListener;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UiUtils;

import java.util.ArrayList;

public class ChooseEshopUnitBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * Bundle key under which newInstance stores the id string and onCreate reads it back.
     */
    private static final String ARG_UNITS = "ARG_UNITS";

    /**
     * Raw unit ids such as "3,7", kept until setupDialog splits them.
     */
    private String eshopUnitsCommaSeparated;

    private RadioButton btnRadio1, btnRadio2, btnRadio3;
    /**
     * Matched units in id-string order; position i is shown on radio button i + 1 and read back by
     * the submit handler.
     */
    private final ArrayList<EshopUnit> eshopUnits = new ArrayList<>();

    /**
     * Set only by newInstance; it is not stored in the arguments Bundle.
     */
    private ChooseEshopUnitListener listener;

    public static ChooseEshopUnitBottomSheetDialog newInstance(String eshopUnits, ChooseEshopUnitListener listener) {
        ChooseEshopUnitBottomSheetDialog dialog = new ChooseEshopUnitBottomSheetDialog();
        Bundle args = new Bundle();
        args.putString(ARG_UNITS, eshopUnits);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    /**
     * Reports the screen name to analytics while visible; onPause closes the same page.
     */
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

    /**
     * The saved argument is read here so that setupDialog, which runs later, can parse it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            eshopUnitsCommaSeparated = args.getString(ARG_UNITS);
        }
        UiUtils.closeIfRebuilt(this, savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View view = View.inflate(getContext(), R.layout.dialog_choose_eshop_unit_bootom_sheet, null);

        btnRadio1 = view.findViewById(R.id.eshop_radio_btn1);
        btnRadio1.setOnClickListener(onRadioButton1Clicked);
        btnRadio2 = view.findViewById(R.id.eshop_radio_btn2);
        btnRadio2.setOnClickListener(onRadioButton2Clicked);
        btnRadio3 = view.findViewById(R.id.eshop_radio_btn3);
        btnRadio3.setOnClickListener(onRadioButton3Clicked);

        Button submitBtn = view.findViewById(R.id.eshop_product_add_btn);
        submitBtn.setOnClickListener(v -> {

            if (dataAreValid()) {
                EshopUnit eshopUnit = null;
                // The checked button's position picks the list entry, so button 2 returns
                // eshopUnits.get(1).
                if (btnRadio1.isChecked()) {
                    eshopUnit = eshopUnits.get(0);
                } else if (btnRadio2.isChecked()) {
                    eshopUnit = eshopUnits.get(1);
                } else if (btnRadio3.isChecked()) {
                    eshopUnit = eshopUnits.get(2);
                }
                // The sheet is dismissed first and the listener then gets the unit id, for example
                // "7", or null when no unit is known.
                dismiss();
                listener.onOK(eshopUnit != null ? String.valueOf(eshopUnit.getUnitId()) : null);
            }
        });


        // Every part must be a decimal integer, or Integer.parseInt throws; "3,7" yields the parts
        // "3" and "7".
        findUnits(eshopUnitsCommaSeparated.split(","));

        // No match hides all three buttons, one match hides buttons 2 and 3 and two matches hide
        // button 3. Three or more take the last branch, where only the first three are shown.
        if (eshopUnits.isEmpty()) {
            btnRadio1.setVisibility(View.GONE);
            btnRadio2.setVisibility(View.GONE);
            btnRadio3.setVisibility(View.GONE);
        } else if (eshopUnits.size() == 1) {
            btnRadio1.setText(eshopUnits.get(0).getUnitName());
            btnRadio2.setVisibility(View.GONE);
            btnRadio3.setVisibility(View.GONE);
        } else if (eshopUnits.size() == 2) {
            btnRadio1.setText(eshopUnits.get(0).getUnitName());
            btnRadio2.setText(eshopUnits.get(1).getUnitName());
            btnRadio3.setVisibility(View.GONE);
        } else {
            btnRadio1.setText(eshopUnits.get(0).getUnitName());
            btnRadio2.setText(eshopUnits.get(1).getUnitName());
            btnRadio3.setText(eshopUnits.get(2).getUnitName());
        }


        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.setContentView(view);

        // The content view's parent exists only after setContentView; it is the sheet container
        // whose CoordinatorLayout behavior carries the BottomSheetBehavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

    }

    /**
     * Dismisses the fragment when the sheet is dragged to the hidden state, so it does not stay
     * attached without a visible sheet.
     */
    private final BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback =
            new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            };

    /**
     * Each of the three handlers checks its own button and unchecks the other two, so at most one
     * button is checked at a time.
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

    /**
     * Shows a toast and returns false when no button is checked, which stops the submit handler.
     * Without a known unit there is nothing to choose.
     */
    private boolean dataAreValid() {
        if (eshopUnits.isEmpty())
            return true;
        if (!btnRadio1.isChecked() && !btnRadio2.isChecked() && !btnRadio3.isChecked()) {
            Toast.makeText(requireActivity(), R.string.eshop_measurement_unit_missing_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * For each id, scans the whole catalog and adds every unit whose id matches. A repeated id
     * such as "3,3" therefore adds the same unit twice, and an id with no match adds nothing.
     */
    private void findUnits(String[] parts) {
        for (String part : parts) {
            for (int i = 0; i < DataManager.getInstance().getEshopUnits().size(); i++) {
                EshopUnit eshopUnit = DataManager.getInstance().getEshopUnits().get(i);
                if (Integer.parseInt(part) == eshopUnit.getUnitId()) {
                    eshopUnits.add(eshopUnit);
                }
            }
        }

    }

}
