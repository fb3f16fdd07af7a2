/*
 * Dialog telling the user there is no internet connection, with one button that closes it and then
 * notifies an optional listener. show is overridden to commit the add with state loss allowed, so
 * it can still be called after the host has saved its state. onSaveInstanceState is left empty, so
 * nothing is written to the bundle. Screen tracking starts on resume and ends on pause.
 */
package com.lanvelia.mymarket.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.dialogs.interfaces.IOnDialogUpdateParent;
import com.lanvelia.mymarket.tools.MmEventManager;

public class NoInternetConnectionDialog extends DialogFragment {

    private IOnDialogUpdateParent mListener;

    public static NoInternetConnectionDialog newInstance(IOnDialogUpdateParent listener) {
        NoInternetConnectionDialog dialog = new NoInternetConnectionDialog();
        dialog.mListener = listener;
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        MmEventManager.getInstance().setFirebaseScreenName("NoInternetConnectionDialog");
    }

    @Override
    public void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("NoInternetConnectionDialog");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any IllegalStateException from the transaction is printed, and then the dialog is not
        // shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        AlertDialog.Builder alert = new AlertDialog.Builder(requireActivity());
        View dialogView = inflater.inflate(R.layout.dialog_no_internet_connection, null);

        Button closeButton = dialogView
                .findViewById(R.id.Btn_Delete_NoInternetConnectionDialog);

        closeButton.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so onOK is called while it is
            // already closing.
            dismiss();
            if (mListener != null) {
                mListener.onOK();
            }
        });

        alert.setView(dialogView);

        return alert.create();
    }


}
