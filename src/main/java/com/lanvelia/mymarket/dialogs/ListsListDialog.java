/*
 * Shows a dialog that lists the shopping lists stored in the default Realm, with two fixed rows
 * ahead of the stored ones. A tap on a stored row passes that list to the caller's callback and
 * closes the dialog. The second row opens a bottom sheet whose name is posted to the web API; on
 * success the new list is written to Realm and the list view is rebound. The field
 * mSelectedShoppingList is shared by the click handler, the network reply and onDismiss, which
 * reports a cancel whenever no list is held at close time.
 */
package com.lanvelia.mymarket.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.lists.addlist.AddListRequest;
import com.lanvelia.mymarket.api.model.respones.lists.addlist.AddListResult;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.model.respones.user.connect.UserConnectResult;
import com.lanvelia.mymarket.api.webclient.IMetroCcApi;
import com.lanvelia.mymarket.api.webclient.ServiceGenerator;
import com.lanvelia.mymarket.dialogs.adapters.ShoppingListsSpinnerAdapter;
import com.lanvelia.mymarket.dialogs.bottomsheets.AddListBottomSheetDialog;
import com.lanvelia.mymarket.dialogs.interfaces.IOnBottonSheetAddListDialogUpdateParent;
import com.lanvelia.mymarket.dialogs.interfaces.IOnBottonSheetSelectListDialogUpdateParent;
import com.lanvelia.mymarket.dialogs.interfaces.IOnDialogUpdateParent;
import com.lanvelia.mymarket.tools.AndroidUtils;
import com.lanvelia.mymarket.tools.UiUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

public class ListsListDialog extends DialogFragment {

    private static final String TAG = "ListsListDialog";
    private static final String TAG_ADD_LIST = "TAG_ADD_LIST";
    /**
     * Kept only in this field and never in the arguments Bundle. A dialog that the framework
     * restores, instead of building it through newInstance, has no callback, so both the selection
     * report and the cancel report are skipped by their null checks.
     */
    private IOnBottonSheetSelectListDialogUpdateParent mIOnBottonSheetSelectListDialogUpdateParent;
    /**
     * The adapter is built over this same result, so the click handler can index it directly with
     * the row position minus two.
     */
    RealmResults<ShoppingList> mShoppingListRealmResults;
    private ListView mListViewLists;
    private ShoppingListsSpinnerAdapter mShoppingListsSpinnerAdapter;
    /**
     * Holds a list only after a stored row is tapped, and a non-null value at close time means the
     * caller has already had onOK.
     */
    private ShoppingList mSelectedShoppingList;
    /**
     * Read from the arguments in onCreateDialog; addNewList takes the session from it, so adding a
     * list depends on the dialog having been built first.
     */
    private UserConnectResult mUserConnectResult;

    public static ListsListDialog newInstance(IOnBottonSheetSelectListDialogUpdateParent iOnBottonSheetSelectListDialogUpdateParent, UserConnectResult userConnectResult) {

        ListsListDialog listsDialog = new ListsListDialog();
        Bundle args = new Bundle();
        listsDialog.mIOnBottonSheetSelectListDialogUpdateParent = iOnBottonSheetSelectListDialogUpdateParent;
        args.putParcelable("ARG_USER_CONNECT_RESULT", userConnectResult);
        listsDialog.setArguments(args);
        return listsDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.closeIfRebuilt(this, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            mUserConnectResult = args.getParcelable("ARG_USER_CONNECT_RESULT");
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Reads every stored list from the default Realm instance, with no filter or sort.
        mShoppingListRealmResults = Realm.getDefaultInstance().where(ShoppingList.class).findAll();

        mShoppingListsSpinnerAdapter = new ShoppingListsSpinnerAdapter(getActivity(), mShoppingListRealmResults, true);

        View v = inflater.inflate(R.layout.dialog_lists, null);
        mListViewLists = v.findViewById(R.id.LstVw_Lists_DialogLists);
        mListViewLists.setAdapter(mShoppingListsSpinnerAdapter);
        // Row 0 clears the selection and leaves the dialog open, row 1 starts adding a list, and
        // row 2 or higher picks a stored list.
        mListViewLists.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The first two rows are fixed entries; stored lists start at position 2
                        if (position == 0) {
                            mSelectedShoppingList = null;
                        } else if (position == 1) {
                            AddListBottomSheetDialog addListBottomSheetDialog = AddListBottomSheetDialog.newInstance(new IOnBottonSheetAddListDialogUpdateParent() {
                                @Override
                                public void onOK(final String listName) {
                                    // The typed name is sent only when it is non-empty and a
                                    // network connection is reported; the no-connection dialog is
                                    // shown in every other case, including an empty name.
                                    if (!TextUtils.isEmpty(listName) && AndroidUtils.isNetworkAvailable(getActivity())) {
                                        addNewList(listName);
                                    } else {

                                        NoInternetConnectionDialog noInternetConnectionDialog = NoInternetConnectionDialog.newInstance(new IOnDialogUpdateParent() {
                                            @Override
                                            public void onOK() {

                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                        // Both callbacks of the no-connection dialog do nothing,
                                        // so closing it leaves this dialog as it was.
                                        noInternetConnectionDialog.show(((AppCompatActivity)getActivity()).getSupportFragmentManager(), "TAG_NO_INTERNET");
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            }, null);
                            // Shown through the support FragmentManager, so the cast only succeeds
                            // when the hosting activity is an AppCompatActivity.
                            addListBottomSheetDialog.show(((AppCompatActivity)getActivity()).getSupportFragmentManager(), TAG_ADD_LIST);
                        } else {
                            if (mIOnBottonSheetSelectListDialogUpdateParent != null) {
                                // List rows are offset by the two fixed rows, so position 2 maps
                                // to index 0 and position 5 to index 3. Recorded as selected, the
                                // list keeps onDismiss from also reporting a cancel.
                                mSelectedShoppingList = mShoppingListRealmResults.get(position - 2);
                                // onOK runs before dismiss, so the caller already has the list
                                // when onDismiss checks the selection.
                                mIOnBottonSheetSelectListDialogUpdateParent.onOK(mSelectedShoppingList);
                                dismiss();
                            }
                        }
                    }
                }
        );

        builder.setView(v);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // A close after a tap on row 0, or after adding a list without picking one, still finds no
        // selection and reports onCancel.
        if (mSelectedShoppingList == null) {
            if (mIOnBottonSheetSelectListDialogUpdateParent != null) {
                mIOnBottonSheetSelectListDialogUpdateParent.onCancel();
            }
        }
    }

    /**
     * Posts the name together with the user's session and, when the reply succeeds, stores the
     * created list in Realm under the id the server returned.
     */
    private void addNewList(final String listName) {

        AddListRequest request = new AddListRequest(listName, mUserConnectResult.getSession());

        // The request runs on a new thread and its reply is delivered on the main thread, so the
        // Realm write and the view updates below both run on the UI thread.
        ServiceGenerator.createService(IMetroCcApi.class)
                .addList(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<AddListResult>() {
                    @Override
                    public void onNext(AddListResult addListResult) {
                        if (addListResult != null) {
                            // Only return code 1 stores anything; a null reply or any other code
                            // ends without a message to the user.
                            if (addListResult.getReturnCode() == 1) {

                                final ShoppingList shoppingList = new ShoppingList(addListResult.getShoppingListId(), listName);
                                final Realm realm = Realm.getDefaultInstance();
                                // The insert has to sit inside a write transaction, and the commit
                                // makes it visible to the query below.
                                realm.beginTransaction();
                                realm.insert(shoppingList);
                                realm.commitTransaction();
                                // A reply after the dialog has closed keeps the list and shows
                                // nothing.
                                if (!isAdded())
                                    return;

                                // The lists are queried again and a new adapter is set, so the
                                // added list appears as a new row after the two fixed ones.
                                mShoppingListRealmResults = realm.where(ShoppingList.class).findAll();
                                mShoppingListsSpinnerAdapter = new ShoppingListsSpinnerAdapter(getActivity(), mShoppingListRealmResults, true);
                                mListViewLists.setAdapter(mShoppingListsSpinnerAdapter);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "ListsDialog { onError() } -- >" + e.getLocalizedMessage());

                        // Clears any held selection, so a later close reports a cancel unless a
                        // stored row is tapped afterwards.
                        mSelectedShoppingList = null;

                        // A toast needs an attached activity, so a failure that arrives after the
                        // dialog has closed is only logged.
                        if (isAdded())
                            Toast.makeText(getActivity(), R.string.an_unexpected_error_occurred, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "ListsDialog { onComplete() }");
                    }
                });
    }

}
