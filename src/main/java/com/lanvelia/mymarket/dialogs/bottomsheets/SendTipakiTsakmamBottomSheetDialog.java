/*
 * A plain bottom sheet dialog, not a fragment, that reuses the email form layout to collect a
 * name, a recipient and a message, and passes them with the tipakiId given at construction to an
 * IOnSendTipakiTsakmamDialogUpdateParent listener. All setup happens in onCreate: screen tracking,
 * inflating the layout, relabelling the button, and setting up the checks on the send button. The
 * content is set before the sheet container is looked up so that the hide callback can be
 * attached. Hiding the sheet by swiping reports the page end and dismisses the dialog.
 */
package com.lanvelia.mymarket.dialogs.bottomsheets;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.dialogs.interfaces.IOnSendTipakiTsakmamDialogUpdateParent;
import com.lanvelia.mymarket.tools.MmEventManager;

public class SendTipakiTsakmamBottomSheetDialog extends BottomSheetDialog {

    private EditText mEditTextCustomerName;
    private EditText mEditTextEmailSendTo;
    private EditText mEditTextEmailMessage;
    private IOnSendTipakiTsakmamDialogUpdateParent mIOnSendTipakiTsakmamDialogUpdateParent;
    /**
     * Never read or changed here except when it is handed back unchanged in onOK.
     */
    private int mTipakiId;

    /**
     * The listener may be null. In that case Send still checks the fields but never calls onOK and
     * never closes the dialog.
     */
    public SendTipakiTsakmamBottomSheetDialog(Context context, IOnSendTipakiTsakmamDialogUpdateParent listener, int tipakiId) {
        super(context);
        mIOnSendTipakiTsakmamDialogUpdateParent = listener;
        mTipakiId = tipakiId;
    }


    public static SendTipakiTsakmamBottomSheetDialog newInstance(Context context, IOnSendTipakiTsakmamDialogUpdateParent listener, int tipakiId) {
        return new SendTipakiTsakmamBottomSheetDialog(context, listener, tipakiId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog.onCreate runs when the dialog is first shown, so the screen name is set at that
        // point and not when the object is built.
        MmEventManager.getInstance().setFirebaseScreenName("SendTipakiTsakmamBottomDialog");
        View contentView = View.inflate(getContext(), R.layout.dialog_send_email_bootom_sheet, null);

        mEditTextCustomerName = contentView.findViewById(R.id.EdtVw_CustomerName_SendEmailBottomSheetDialog);
        mEditTextEmailSendTo = contentView.findViewById(R.id.EdtVw_EmailSendTo_SendEmailBottomSheetDialog);
        mEditTextEmailMessage = contentView.findViewById(R.id.EdtVw_Message_SendEmailBottomSheetDialog);
        Button btnSendTipakiMessage = contentView.findViewById(R.id.Btn_AddList_SendEmailBottomSheetDialog);
        // The shared layout's button gets a different label here, and its id is reused unchanged.
        btnSendTipakiMessage.setText(R.string.share_tip);

        // The checks run in the order name, recipient, message, and each one stops at the first
        // field of zero length.
        btnSendTipakiMessage.setOnClickListener(view -> {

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

            if (mIOnSendTipakiTsakmamDialogUpdateParent != null) {
                mIOnSendTipakiTsakmamDialogUpdateParent.onOK(customerName, emailSendTo, emailMessage, mTipakiId);
                dismiss();
            }

        });
        // setContentView wraps the view in the sheet container, so the getParent call below
        // returns that container only after this line.
        setContentView(contentView);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior<?>) behavior).addBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    /**
     * The field initializer runs at construction, before onCreate registers this callback.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Only the fully hidden state matters here: it reports the page end and then dismisses
            // the dialog.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                MmEventManager.getInstance().onPageEnd("SendTipakiTsakmamBottomDialog");
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

}
