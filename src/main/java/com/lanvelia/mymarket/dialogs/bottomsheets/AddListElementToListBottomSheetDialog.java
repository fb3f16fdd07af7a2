/*
 * A bottom sheet that adds a product, given its name and code, to a shopping list picked from a
 * spinner. The spinner's entries go through a ShoppingListsSpinnerAdapter built from DataManager's
 * lists. Its second entry opens a nested AddListBottomSheetDialog to create a list, and addNewList
 * then sends that list through ListService and adds the result to DataManager. The add button
 * checks the name, quantity and selected list before passing them, with the product code, to the
 * listener. Choices are only acted on after a touch, so selections set in code do not change
 * mSelectedShoppingList.
 */
package com.lanvelia.mymarket.dialogs.bottomsheets;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.activities.FlavorBaseActivity;
import com.lanvelia.mymarket.api.model.requests.lists.addlist.AddListRequest;
import com.lanvelia.mymarket.api.model.respones.lists.addlist.AddListResult;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.services.ListService;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.dialogs.adapters.ShoppingListsSpinnerAdapter;
import com.lanvelia.mymarket.dialogs.interfaces.AddListElementToListListener;
import com.lanvelia.mymarket.dialogs.interfaces.AddListListener;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UiUtils;

public class AddListElementToListBottomSheetDialog extends BottomSheetDialogFragment {
    private static final String ARG_PRODUCT_NAME = "ARG_PRODUCT_NAME";
    private static final String ARG_PRODUCT_CODE = "ARG_PRODUCT_CODE";

    private EditText mEditTextProductName;
    private EditText mEditTextQuantity;
    private Spinner mSpinnerShoppingLists;


    /**
     * Built once in onCreate from DataManager's shopping lists and attached to the spinner in
     * setupDialog.
     */
    private ShoppingListsSpinnerAdapter mShoppingListsSpinnerAdapter;
    private AddListElementToListListener listener;

    /**
     * The list the product will be added to; null means nothing usable is chosen, and the add
     * button then refuses with a toast.
     */
    private ShoppingList mSelectedShoppingList;
    /**
     * Spinner fires onItemSelected for its first layout and for setSelection calls too; this flag
     * lets only touch-driven choices change the selection.
     */
    private Boolean mSpinnerTouched = false;

    /**
     * Read from the arguments in onCreate; the code is not shown to the user and is only passed on
     * to the listener.
     */
    String productName;
    String productCode;
    private View mContentView;


    public static AddListElementToListBottomSheetDialog newInstance(AddListElementToListListener listener,
                                                                    String productName,
                                                                    String productCode) {

        AddListElementToListBottomSheetDialog dialog = new AddListElementToListBottomSheetDialog();
        // The listener is kept outside the arguments bundle and is null on a recreated instance,
        // which therefore closes in onCreate.
        dialog.listener = listener;

        Bundle bundle = new Bundle();
        bundle.putString(ARG_PRODUCT_NAME, productName);
        bundle.putString(ARG_PRODUCT_CODE, productCode);
        dialog.setArguments(bundle);

        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        productCode = arguments.getString(ARG_PRODUCT_CODE);
        productName = arguments.getString(ARG_PRODUCT_NAME);

        // Built before setupDialog runs, so the spinner gets its adapter as soon as the view is
        // inflated.
        mShoppingListsSpinnerAdapter = new ShoppingListsSpinnerAdapter(getContext(), DataManager.getInstance().getShoppingLists(), false);
        UiUtils.closeIfRebuilt(this, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("AddListElementToListBottomDialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        MmEventManager.getInstance().setFirebaseScreenName("AddListElementToListBottomDialog");
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // Kept in a field so the selection handlers can hide and show the whole sheet while the
        // nested create-list sheet is open.
        mContentView = View.inflate(getContext(), R.layout.dialog_add_list_element_to_list_bootom_sheet, null);


        mEditTextProductName = mContentView.findViewById(R.id.EdtVw_ProductName_AddListElementFromToListBottomSheetDialog);
        Button buttonAdd = mContentView.findViewById(R.id.Btn_AddList_AddListElementFromToListBottomSheetDialog);
        mEditTextQuantity = mContentView.findViewById(R.id.EdtTxt_Quantity_AddListElementFromToListBottomSheetDialog);
        mSpinnerShoppingLists = mContentView.findViewById(R.id.Spnr_Lists_AddListElementFromToListBottomSheetDialog);

        // change the color filter of underline
        Drawable background = mEditTextProductName.getBackground();
        // SRC_ATOP tints the EditText's background drawable, which draws its underline, light
        // gray.
        background.setColorFilter(ContextCompat.getColor(getContext(), R.color.light_gray), PorterDuff.Mode.SRC_ATOP);
        mEditTextProductName.setBackground(background);


        mSpinnerShoppingLists.setAdapter(mShoppingListsSpinnerAdapter);
        // Returning false leaves the touch unconsumed, so the spinner still opens its dropdown.
        mSpinnerShoppingLists.setOnTouchListener((view, motionEvent) -> {
            mSpinnerTouched = true;
            return false;
        });
        mSpinnerShoppingLists.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (mSpinnerTouched) {
                    // Position 0 clears the choice, 1 opens the create-list sheet, and any other
                    // position maps to DataManager's list at position - 2; position 4 selects list
                    // index 2.
                    if (position == 0) {
                        mSelectedShoppingList = null;
                    } else if (position == 1) {
                        // Show the add list bottom sheet dialog
                        mContentView.setVisibility(View.GONE);

                        // This sheet's content is hidden while the nested one is open; an OK with
                        // a non-empty name or a cancel makes it visible again.
                        AddListBottomSheetDialog dialog = AddListBottomSheetDialog.newInstance(
                                new AddListListener() {
                                    @Override
                                    public void onOK(String text) {
                                        if (!TextUtils.isEmpty(text)) {
                                            // Add new list to the Server and locally

                                            addNewList(text);

                                            mContentView.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        mContentView.setVisibility(View.VISIBLE);
                                        // Reset the spinner to its first entry
                                        mSpinnerShoppingLists.setSelection(0, false);
                                        // Cleared directly because the setSelection call above
                                        // comes with no touch, so onItemSelected ignores it.
                                        mSelectedShoppingList = null;

                                    }
                                },
                                null);
                        dialog.show(requireActivity().getSupportFragmentManager(), "AddListBottomSheetDialog");

                    } else {
                        // The offset of 2 skips the two fixed entries ahead of the lists.
                        mSelectedShoppingList = DataManager.getInstance().getShoppingLists().get(position - 2);
                    }
                }

                // Reset after every callback so the next change made in code is not mistaken for a
                // touch.
                mSpinnerTouched = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Both the flag and the choice go back to their starting state.
                mSpinnerTouched = false;
                mSpinnerShoppingLists.setSelection(0, false);
                mSelectedShoppingList = null;
            }
        });

        // Only the name is filled in; the quantity starts empty, so it must be typed before the
        // add button accepts.
        mEditTextProductName.setText(productName);

        buttonAdd.setOnClickListener(view -> {
            String productNameString = mEditTextProductName.getText().toString();
            String quantityString = mEditTextQuantity.getText().toString();


            // Replace a decimal comma with a dot
            if (!TextUtils.isEmpty(quantityString)) {
                // "2,5" turns into "2.5", Integer.parseInt rejects it, and quantity stays 0, so
                // the quantity toast follows.
                quantityString = quantityString.replace(",", ".");
            }

            int quantity = 0;
            try {
                quantity = Integer.parseInt(quantityString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }


            // Checks run in order: empty name, then a non-positive quantity, then no chosen list;
            // each shows a toast and keeps the sheet open.
            if (TextUtils.isEmpty(productNameString)) {
                Toast.makeText(getContext(), R.string.add_product_name_toast, Toast.LENGTH_SHORT).show();
                return;

            } else if (quantity <= 0) {
                Toast.makeText(getContext(), R.string.add_product_quantity_toast, Toast.LENGTH_SHORT).show();
                return;

            } else if (mSelectedShoppingList == null) {
                Toast.makeText(getContext(), R.string.add_product_select_list_toast, Toast.LENGTH_SHORT).show();
                return;

            } else if (listener != null) {
                // Nothing is passed on without a listener, which the newInstance factory sets.
                listener.onOK(productNameString, quantity, mSelectedShoppingList, productCode);
                dismiss();
            }
        });


        // This may help to resize the contents of the dialog when the soft input is shown.
        dialog.setContentView(mContentView);
        // Set after setContentView here; the parent lookup below also needs the content already
        // placed in the bottom sheet container.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // Dismiss the dialog when the bottom sheet gets hidden
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) mContentView.getParent()).getLayoutParams();
        // The bottom sheet container is a child of a CoordinatorLayout, whose layout params hold
        // the sheet's behavior.
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }


    /**
     * Shows the activity's waiting dialog and adds the list through ListService; the cast requires
     * the host activity to be a FlavorBaseActivity.
     */
    private void addNewList(final String newListName) {
        ((FlavorBaseActivity) requireActivity()).showWaitingDialog();
        ListService.addShoppingList(new AddListRequest(newListName), new ServiceListener<AddListResult>() {
            @Override
            public void onServerCallSucceeded(AddListResult result) {
                // A reply after the sheet has left its screen (closed, rotated) still keeps the list.
                if (isAdded())
                    ((FlavorBaseActivity) requireActivity()).hideWaitingDialog();
                // The new list is built from the id in the server's reply and the name the user
                // typed.
                ShoppingList newShoppingList = new ShoppingList(result.getShoppingListId(), newListName);
                // Set directly because the setSelection below has no touch, so onItemSelected will
                // not assign it.
                mSelectedShoppingList = newShoppingList;

                // Added to DataManager's shared list, so later index lookups of position - 2 can
                // reach it.
                DataManager.getInstance().getShoppingLists().add(newShoppingList);

                // Moves the spinner to its last entry, where the newly added list is expected to
                // appear.
                mSpinnerShoppingLists.setSelection(mSpinnerShoppingLists.getAdapter().getCount() - 1);
            }

            @Override
            public void onServerCallFailed(String errorMessage) {
                if (isAdded())
                    ((FlavorBaseActivity) requireActivity()).hideWaitingDialog();
                // On failure the spinner goes back to its first entry and no list stays chosen, so
                // the add button asks for a list again.
                mSpinnerShoppingLists.setSelection(0, false);
                mSelectedShoppingList = null;
            }
        });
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

}
