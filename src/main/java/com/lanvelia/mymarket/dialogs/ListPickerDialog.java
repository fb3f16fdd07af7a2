/*
 * Dialog that lets the user pick one of the shopping lists held by DataManager or create a new
 * one. The click handler treats rows 0 and 1 as fixed entries ahead of the lists, so row n maps to
 * list n minus 2. Row 1 opens AddListBottomSheetDialog, whose name is sent to the server through
 * ListService. On success the new list is appended to DataManager's shared collection and the
 * adapter is rebuilt. Choosing a list row passes that list to the listener given to newInstance
 * and closes the dialog.
 */
package com.lanvelia.mymarket.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.activities.FlavorBaseActivity;
import com.lanvelia.mymarket.api.model.requests.lists.addlist.AddListRequest;
import com.lanvelia.mymarket.api.model.respones.lists.addlist.AddListResult;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.services.ListService;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.dialogs.adapters.ShoppingListsSpinnerAdapter;
import com.lanvelia.mymarket.dialogs.bottomsheets.AddListBottomSheetDialog;
import com.lanvelia.mymarket.dialogs.interfaces.AddListListener;
import com.lanvelia.mymarket.dialogs.interfaces.ListPickerDialogListener;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.Utils;
import com.lanvelia.mymarket.tools.UiUtils;

public class ListPickerDialog extends DialogFragment {

    private ListView mListViewLists;
    private ListPickerDialogListener mListPickerDialogListener;
    private ShoppingListsSpinnerAdapter mShoppingListsSpinnerAdapter;


    /**
     * The listener is held only in a field, not in the arguments bundle, so an instance recreated
     * from saved state has none.
     */
    public static ListPickerDialog newInstance(ListPickerDialogListener listPickerDialogListener) {
        ListPickerDialog listPickerDialog = new ListPickerDialog();
        Bundle args = new Bundle();
        listPickerDialog.mListPickerDialogListener = listPickerDialogListener;
        listPickerDialog.setArguments(args);
        return listPickerDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.closeIfRebuilt(this, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MmEventManager.getInstance().setFirebaseScreenName("MyListsDialog");
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        AlertDialog.Builder alert = new AlertDialog.Builder(requireActivity());

        mShoppingListsSpinnerAdapter = new ShoppingListsSpinnerAdapter(requireActivity(),
                DataManager.getInstance().getShoppingLists(), true);

        View dialogView = inflater.inflate(R.layout.dialog_lists, null);
        mListViewLists = dialogView
                .findViewById(R.id.LstVw_Lists_DialogLists);

        mListViewLists.setAdapter(mShoppingListsSpinnerAdapter);

        // Position 0 is ignored. Example: with lists A and B, rows 2 and 3 map to get(0) = A and
        // get(1) = B; this offset assumes the adapter lists DataManager's lists in order after two
        // leading rows.
        mListViewLists.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {

            } else if (position == 1) {

                AddListBottomSheetDialog.newInstance(new AddListListener() {
                    @Override
                    public void onOK(String listName) {
                        // Either an empty name or no network takes the else branch and shows the
                        // no-internet dialog; the cast requires the hosting activity to be a
                        // FlavorBaseActivity.
                        if (!TextUtils.isEmpty(listName) && Utils.isNetworkAvailable(requireActivity())) {
                            addNewList(listName);
                        } else {
                            ((FlavorBaseActivity) requireActivity()).showNoInternetDialog();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }, null).show(requireActivity().getSupportFragmentManager(), "TAG_ADD_LIST");
            } else {
                // Without a listener the tap is ignored and the dialog stays open.
                if (mListPickerDialogListener != null) {
                    mListPickerDialogListener.onOK(DataManager.getInstance().getShoppingLists().get(position - 2));
                    dismiss();
                }
            }
        });

        alert.setView(dialogView);

        return alert.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MmEventManager.getInstance().onPageEnd("MyListsDialog");
    }

    /**
     * On success the server's returned ID and the locally typed name together form the new
     * ShoppingList.
     */
    private void addNewList(final String listName) {
        ListService.addShoppingList(new AddListRequest(listName), new ServiceListener<AddListResult>() {
            @Override
            public void onServerCallSucceeded(AddListResult result) {
                ShoppingList shoppingList = new ShoppingList(result.getShoppingListId(), listName);
                DataManager.getInstance().getShoppingLists().add(shoppingList);
                // A reply after the dialog has closed keeps the list and shows nothing.
                if (!isAdded())
                    return;
                // A fresh adapter over the same shared collection is set so the ListView redraws
                // with the appended list, while the dialog stays open for a pick.
                mShoppingListsSpinnerAdapter = new ShoppingListsSpinnerAdapter(requireActivity(),
                        DataManager.getInstance().getShoppingLists(), true);
                mListViewLists.setAdapter(mShoppingListsSpinnerAdapter);
            }

            @Override
            public void onServerCallFailed(String errorMessage) {
                // Guards requireActivity, which throws once the fragment is detached.
                if (!isAdded())
                    return;
                Toast.makeText(requireActivity(), R.string.an_unexpected_error_occurred, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
