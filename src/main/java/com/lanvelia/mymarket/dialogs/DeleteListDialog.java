/*
 * Confirmation dialog for deleting a list: it inflates a layout with Delete and Cancel buttons and
 * reports a confirmed delete through the listener given to newInstance. The listener lives only in
 * a field, not in the arguments bundle, so an instance recreated from saved state would have none,
 * and onCreate hands the saved state to UiUtils.closeIfRebuilt. Screen tracking starts when the
 * dialog is built and ends when it is dismissed.
 */
package com.lanvelia.mymarket.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.dialogs.interfaces.DeleteListListener;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UiUtils;

public class DeleteListDialog extends DialogFragment {
    private DeleteListListener listener;

    public static DeleteListDialog newInstance(DeleteListListener listener) {
        DeleteListDialog deleteListDialog = new DeleteListDialog();
        Bundle args = new Bundle();
        deleteListDialog.listener = listener;
        deleteListDialog.setArguments(args);
        return deleteListDialog;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MmEventManager.getInstance().onPageEnd("DeleteListDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.closeIfRebuilt(this, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MmEventManager.getInstance().setFirebaseScreenName("DeleteListDialog");
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        AlertDialog.Builder alert = new AlertDialog.Builder(requireActivity());
        // The view is inflated with no parent because the AlertDialog attaches it through setView.
        View dialogView = inflater.inflate(R.layout.dialog_list_delete_confirmation, null);

        Button deleteButton = dialogView
                .findViewById(R.id.Btn_Delete_DeleteConfirmationDialog);
        Button cancelButton = dialogView
                .findViewById(R.id.Btn_Cancel_DeleteConfirmationDialog);

        // With no listener the Delete button does nothing and the dialog stays open; dismiss runs
        // only after onOK has returned.
        deleteButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOK();
                dismiss();
            }
        });

        cancelButton.setOnClickListener(v -> {
            dismiss();
        });


        alert.setView(dialogView);

        return alert.create();
    }
}
