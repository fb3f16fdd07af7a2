/*
 * Shows a bottom sheet with one text field that creates a new list or, when given an existing
 * name, renames one. newInstance stores a non-empty old name in the arguments, onCreate reads it
 * back, and setupDialog pre-fills the field and relabels the button for renaming. Confirming sends
 * the entered name to listener.onOK and dismisses; empty text or a missing listener leaves the
 * sheet open. Cancelling calls listener.onCancel, and hiding the sheet dismisses it.
 */
package com.lanvelia.mymarket.dialogs.bottomsheets;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.dialogs.interfaces.AddListListener;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UiUtils;

public class AddListBottomSheetDialog extends BottomSheetDialogFragment
{
    private static final String ARG_OLD_LIST_NAME = "ARG_OLD_LIST_NAME";

    private EditText mEditTextListName;
    private AddListListener listener;
    /**
     * mSelectedListName is only written in the click handler; mOldListName stays null in create
     * mode.
     */
    private String mSelectedListName, mOldListName;



    public static AddListBottomSheetDialog newInstance(AddListListener listener, String oldListName)
    {
        AddListBottomSheetDialog fragment = new AddListBottomSheetDialog();
        fragment.listener = listener;

        // A null or empty old name sets no arguments, so the dialog opens in create mode.
        if (!TextUtils.isEmpty(oldListName))
        {
            Bundle args = new Bundle();
            args.putString(ARG_OLD_LIST_NAME, oldListName);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        MmEventManager.getInstance().setFirebaseScreenName("AddListBottomDialog");
    }

    @Override
    public void onPause() {
        super.onPause();

        MmEventManager.getInstance().onPageEnd("AddListBottomDialog");
    }

    /**
     * Runs when the dialog is cancelled, e.g. by back or an outside touch; dismiss() after onOK
     * does not trigger it, so the listener hears only one of the two outcomes.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog)
    {
        super.onCancel(dialog);
        if (listener != null)
            listener.onCancel();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
            mOldListName = args.getString(ARG_OLD_LIST_NAME);
        UiUtils.closeIfRebuilt(this, savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style)
    {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.dialog_add_list_bootom_sheet, null);

        mEditTextListName = contentView.findViewById(R.id.EdtVw_ListName_AddListBottomSheetDialog);
        Button buttonAdd = contentView.findViewById(R.id.Btn_AddList_AddListBottomSheetDialog);

        // In rename mode the field starts with the current name and the button shows the rename
        // text.
        if (mOldListName != null)
        {
            mEditTextListName.setText(mOldListName);
            buttonAdd.setText(R.string.rename_list);
        }

        // TextUtils.isEmpty blocks only zero-length input; a name of spaces alone is accepted.
        buttonAdd.setOnClickListener((view) -> {
            mSelectedListName = mEditTextListName.getText().toString();
            if (listener == null || TextUtils.isEmpty(mSelectedListName))
                return;


            // Reads the field again rather than using mSelectedListName; both hold the same text
            // here.
            listener.onOK(mEditTextListName.getText().toString());
            dismiss();
        });

        // Set before getParent is read below, since the content view gets its sheet container
        // parent only once added.
        dialog.setContentView(contentView);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();

        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        if (behavior instanceof BottomSheetBehavior)
        {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    private final BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback =
            new BottomSheetBehavior.BottomSheetCallback()
            {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState)
                {
                    // A sheet swiped fully down also closes the fragment.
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
}
