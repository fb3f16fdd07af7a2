/*
 * A bottom sheet fragment that collects a sender name, a recipient address and a message for a
 * shopping list, then hands all three to a listener. newInstance keeps the listener in a field and
 * puts the list into the arguments bundle, and onCreate reads the list back. setupDialog inflates
 * the form, sets up the send button, prepares the window for the soft keyboard and adds a sheet
 * callback. The send button and the hidden-state callback are the two ways the sheet closes
 * itself, while onResume and onPause report the screen to MmEventManager under one shared name.
 */
package com.lanvelia.mymarket.dialogs.bottomsheets;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.dialogs.interfaces.SendEmailListener;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UiUtils;

public class SendEmailBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * Key used by newInstance to store the list and by onCreate to read it back.
     */
    private static final String ARG_SHOPPING_LIST = "ARG_SHOPPING_LIST";
    private EditText mEditTextCustomerName;
    private EditText mEditTextEmailSendTo;
    private EditText mEditTextEmailMessage;
    private Button mButtonSendEmail;
    /**
     * Set only in newInstance and not kept in the arguments, so it is null for an instance created
     * any other way.
     */
    private SendEmailListener mSendEmailListener;
    private ShoppingList mShoppingList;

    public static SendEmailBottomSheetDialog newInstance(SendEmailListener listener, ShoppingList shoppingList) {
        SendEmailBottomSheetDialog dialog = new SendEmailBottomSheetDialog();
        dialog.mSendEmailListener = listener;

        Bundle args = new Bundle();
        args.putSerializable(ARG_SHOPPING_LIST, shoppingList);
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // With no arguments, or no value under the key, mShoppingList stays null and is passed
            // to onOK as null.
            mShoppingList = (ShoppingList) args.getSerializable(ARG_SHOPPING_LIST);
        }
        UiUtils.closeIfRebuilt(this, savedInstanceState);
    }

    // region OVERRIDE(Fragment) PAUSE-RESUME
    @Override
    public void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("SendEmailBottomDialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the screen name on resume, which pairs with the page-end call in onPause under the
        // same string.
        MmEventManager.getInstance().setFirebaseScreenName("SendEmailBottomDialog");
    }
    // endregion

    @Override
    public void setupDialog(Dialog bottomSheetDialog, int style) {
        super.setupDialog(bottomSheetDialog, style);
        View contentView = View.inflate(getContext(), R.layout.dialog_send_email_bootom_sheet, null);

        mEditTextCustomerName = contentView.findViewById(R.id.EdtVw_CustomerName_SendEmailBottomSheetDialog);
        mEditTextEmailSendTo = contentView.findViewById(R.id.EdtVw_EmailSendTo_SendEmailBottomSheetDialog);
        mEditTextEmailMessage = contentView.findViewById(R.id.EdtVw_Message_SendEmailBottomSheetDialog);
        mButtonSendEmail = contentView.findViewById(R.id.Btn_AddList_SendEmailBottomSheetDialog);
        // The fields are checked in the order name, recipient, message, and the first empty one
        // shows its toast and stops the click. TextUtils.isEmpty tests only for null or zero
        // length, so a recipient of "   " passes the check.
        mButtonSendEmail.setOnClickListener(view -> {

            String customerName = mEditTextCustomerName.getText().toString();
            String emailSendTo = mEditTextEmailSendTo.getText().toString();
            String emailMessage = mEditTextEmailMessage.getText().toString();

            if (TextUtils.isEmpty(customerName)) {
                Toast.makeText(getContext(), R.string.email_customer_name_toast, Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(emailSendTo)) {
                Toast.makeText(getContext(), R.string.email_send_to_toast, Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(emailMessage)) {
                Toast.makeText(getContext(), R.string.email_messahe_toast, Toast.LENGTH_SHORT).show();
                return;
            }

            // onOK runs before dismiss. Without a listener, a valid form neither reports anything
            // nor closes the sheet.
            if (mSendEmailListener != null) {
                mSendEmailListener.onOK(customerName, emailSendTo, emailMessage, mShoppingList);
                dismiss();
            }

        });
        // The content must be set first, because the view has no parent until the dialog places it
        // inside its sheet container, and the parent lookup below depends on that.
        bottomSheetDialog.setContentView(contentView);
        Window window = bottomSheetDialog.getWindow();
        // Clearing these flags lets the text fields take focus and bring up the soft keyboard. The
        // resize mode shrinks the window so the fields stay above the keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The parent is the sheet container in the dialog's CoordinatorLayout, and its layout
        // params hold the BottomSheetBehavior that the callback is added to.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        params.anchorGravity = Gravity.TOP;
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    /**
     * Created by a field initializer, so it already exists when setupDialog registers it. When the
     * sheet is swiped fully hidden, it dismisses the fragment, and slide progress is ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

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

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
