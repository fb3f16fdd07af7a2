/*
 * A bottom sheet with two modes, chosen by which newInstance overload builds it and kept as
 * showActions in the arguments bundle. In action mode it offers two entries: one starts a barcode
 * scanner screen, asking for the camera permission first if needed, and the other starts a product
 * categories screen, both for the given shopping list. In edit mode it fills in an existing
 * element's name and quantity, checks the edited values and passes the changed element to the
 * listener. onCreate reads the arguments, and setupDialog then builds the matching view. A hidden
 * sheet is dismissed.
 */
package com.lanvelia.mymarket.dialogs.bottomsheets;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.activities.BarcodeScannerActivity;
import com.lanvelia.mymarket.activities.EshopCategoriesActivity;
import com.lanvelia.mymarket.api.model.respones.lists.listelements.ShoppingListElement;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.dialogs.interfaces.AddListElementListener;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UiUtils;

public class AddListElementBottomSheetDialog extends BottomSheetDialogFragment {
    /**
     * Argument keys; the element and list travel as Serializable values, so both types must be
     * Serializable for the bundle to be saved.
     */
    private static final String ARG_SHOPPING_LIST_ELEMENT = "ARG_SHOPPING_LIST_ELEMENT";
    private static final String ARG_SHOPPING_LIST = "ARG_SHOPPING_LIST";
    private static final String ARG_SHOW_ACTIONS = "ARG_SHOW_ACTIONS";

    private EditText mEditTextProductName;
    private EditText mEditTextQuantity;

    private ShoppingListElement mShoppingListElement;
    /**
     * True for the action sheet and false for the edit sheet; it decides both the visible layout
     * and whether the add button gets a click handler.
     */
    private boolean showActions;
    private ShoppingList mShoppingList;
    /**
     * Set directly on the instance rather than through the bundle, so only an instance built by
     * the edit overload has it.
     */
    private AddListElementListener updateListener;

    /**
     * Action mode: no element is stored, so mShoppingListElement is null in onCreate and the edit
     * branch of setupDialog never runs.
     */
    public static AddListElementBottomSheetDialog newInstance(ShoppingList shoppingList) {
        AddListElementBottomSheetDialog dialog = new AddListElementBottomSheetDialog();
        dialog.updateListener = null;

        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_SHOW_ACTIONS, true);
        bundle.putSerializable(ARG_SHOPPING_LIST, shoppingList);
        dialog.setArguments(bundle);

        return dialog;
    }

    /**
     * Edit mode: the element fills the fields, and the listener receives it once a valid change is
     * confirmed.
     */
    public static AddListElementBottomSheetDialog newInstance(ShoppingListElement element, ShoppingList shoppingList, AddListElementListener listener) {
        AddListElementBottomSheetDialog dialog = new AddListElementBottomSheetDialog();
        dialog.updateListener = listener;

        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_SHOW_ACTIONS, false);
        bundle.putSerializable(ARG_SHOPPING_LIST, shoppingList);
        bundle.putSerializable(ARG_SHOPPING_LIST_ELEMENT, element);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Null for the action sheet, because that overload never puts this key.
        this.mShoppingListElement = (ShoppingListElement) arguments.getSerializable(ARG_SHOPPING_LIST_ELEMENT);
        // False is the default here, so a bundle without the key opens the edit layout, which
        // reads the element.
        this.showActions = arguments.getBoolean(ARG_SHOW_ACTIONS, false);
        this.mShoppingList = (ShoppingList) arguments.getSerializable(ARG_SHOPPING_LIST);
        // Only the edit sheet has a listener to lose.
        if (!showActions) {
            UiUtils.closeIfRebuilt(this, savedInstanceState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
       MmEventManager.getInstance().onPageEnd("AddListBottomDialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        MmEventManager.getInstance().setFirebaseScreenName("AddListElementBottomDialog");
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // Inflated without a parent; the dialog's bottom sheet container becomes its parent in
        // setContentView.
        View contentView = View.inflate(getContext(), R.layout.dialog_add_list_element_bootom_sheet, null);


        mEditTextProductName = contentView.findViewById(R.id.EdtVw_ListName_AddListElementBottomSheetDialog);
        Button buttonAdd = contentView.findViewById(R.id.Btn_AddList_AddListElementBottomSheetDialog);
        mEditTextQuantity = contentView.findViewById(R.id.EdtTxt_Quantity_AddListElementBottomSheetDialog);

        RelativeLayout holderBarcode = contentView.findViewById(R.id.RltLt_BarcodeHolder_AddListElementDialog);
        RelativeLayout holderProductCategories = contentView.findViewById(R.id.RltLt_ProductCategoriesHolder_AddListElementDialog);
        LinearLayout holderProduct = contentView.findViewById(R.id.Product_Parent_AddListElementBottomSheetDialog);

        // Exactly one group is shown: the product fields for editing, or the barcode and
        // categories entries for actions, which share one click listener.
        if (showActions) {
            holderProduct.setVisibility(View.GONE);
            holderBarcode.setVisibility(View.VISIBLE);
            holderProductCategories.setVisibility(View.VISIBLE);
            holderBarcode.setOnClickListener(mOnActionsClickListener);
            holderProductCategories.setOnClickListener(mOnActionsClickListener);
        } else {
            holderProduct.setVisibility(View.VISIBLE);
            holderBarcode.setVisibility(View.GONE);
            holderProductCategories.setVisibility(View.GONE);
        }

        if (!showActions) {
            // Edit mode needs a non-null element here, which the edit overload supplies.
            mEditTextProductName.setText(mShoppingListElement.getShoppingListElementName());
            mEditTextQuantity.setText(String.valueOf(mShoppingListElement.getQuantity()));

            buttonAdd.setOnClickListener(view -> {

                if (mShoppingListElement != null) {
                    String productName = mEditTextProductName.getText().toString();
                    String quantityString = mEditTextQuantity.getText().toString();


                    // Replace a decimal comma with a dot
                    if (!TextUtils.isEmpty(quantityString)) {
                        // Only commas change: "1,5" becomes "1.5", which Integer.parseInt rejects,
                        // so quantity stays 0 and the quantity toast is shown.
                        quantityString = quantityString.replace(",", ".");
                    }

                    // Kept at 0 when parsing fails, including on empty text, so the quantity <= 0
                    // check below also catches bad input.
                    int quantity = 0;
                    try {
                        quantity = Integer.parseInt(quantityString);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }


                    // Checks run in order: empty name, then a non-positive quantity, then an
                    // unchanged element; each shows a toast and keeps the sheet open.
                    if (TextUtils.isEmpty(productName)) {
                        Toast.makeText(getContext(), R.string.add_product_name_toast, Toast.LENGTH_SHORT).show();
                        return;

                    } else if (quantity <= 0) {
                        Toast.makeText(getContext(), R.string.add_product_quantity_toast, Toast.LENGTH_SHORT).show();
                        return;

                    } else if (updateListener != null) {
                        //Update case

                        if (productName.equals(mShoppingListElement.getShoppingListElementName()) &&
                                quantity == mShoppingListElement.getQuantity()) {
                            Toast.makeText(getContext(), R.string.update_product_is_the_same, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Equal counts as increased: an old quantity of 3 with a new one of 3 and
                        // a new name gives true, and a new quantity of 2 gives false.
                        boolean isIncreased = quantity >= mShoppingListElement.getQuantity();

                        // The element is changed in place before the listener is called, so the
                        // listener receives the updated values.
                        mShoppingListElement.setQuantity(quantity);
                        mShoppingListElement.setShoppingListElementName(productName);

                        updateListener.onOK(mShoppingListElement, isIncreased);
                        dismiss();
                    }
                }
            });
        }

        // This may help to resize the contents of the dialog when the soft input is shown.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Must come before the layout params lookup below, because contentView has no parent until
        // it is set as the dialog's content.
        dialog.setContentView(contentView);

        // Dismiss the dialog when the bottom sheet gets hidden
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        // The parent is the bottom sheet view inside a CoordinatorLayout; the callback is only
        // attached if its behavior is a BottomSheetBehavior.
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }


    /**
     * Dismissing on STATE_HIDDEN removes the fragment when the sheet is swiped away instead of
     * leaving an invisible dialog behind.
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
     * Tells the two action entries apart by view id; each successful start dismisses the sheet.
     */
    private final View.OnClickListener mOnActionsClickListener = view -> {
        if (view.getId() == R.id.RltLt_BarcodeHolder_AddListElementDialog) {
            // Without the camera permission, request it; otherwise start the barcode flow.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The result comes back in cameraPermissionRequest, which starts the scanner if
                // the permission was granted.
                this.cameraPermissionRequest.launch(Manifest.permission.CAMERA);
            } else {
                Intent intent = BarcodeScannerActivity.createIntent(requireActivity(), mShoppingList);
                startActivity(intent);

                // close the bottomsheet
                dismiss();
            }
        } else if (view.getId() == R.id.RltLt_ProductCategoriesHolder_AddListElementDialog) {
            Intent intent = EshopCategoriesActivity.createIntent(requireActivity(), mShoppingList);
            startActivity(intent);
            // close the bottomsheet
            dismiss();
        }
    };

    /**
     * Registered in a field initializer, which runs while the fragment is constructed;
     * registerForActivityResult must be called before the fragment is created.
     */
    private final ActivityResultLauncher<String> cameraPermissionRequest = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean isGranted) {
                    if (isGranted) {
                        // Unlike the direct path in the click listener, this path leaves the sheet
                        // open after starting the scanner.
                        startActivity(BarcodeScannerActivity.createIntent(requireActivity(), mShoppingList));
                    } else {
                        Toast.makeText(requireActivity(), R.string.permission_denial_message, Toast.LENGTH_LONG).show();
                    }
            }
    });

}
