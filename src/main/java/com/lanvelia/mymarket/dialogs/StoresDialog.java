/*
 * Loads shops from the web API with the session in UserConnectResult, then lists in a dialog only
 * the shops marked as delivery. The adapter is built over mShopsList, which the network reply
 * clears and refills in place. Each stage of the reply sets the adapter's state and calls
 * notifyDataChanged, so the list moves between its loading, normal and failure displays. A tap on
 * a shop row hands that Shop to the caller's callback and closes the dialog, while a close without
 * a tap reports nothing.
 */
package com.lanvelia.mymarket.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.stores.ShopsListRequest;
import com.lanvelia.mymarket.api.model.respones.stores.Shop;
import com.lanvelia.mymarket.api.model.respones.stores.ShopsListResponse;
import com.lanvelia.mymarket.api.model.respones.user.connect.UserConnectResult;
import com.lanvelia.mymarket.api.model.respones.user.show.UserShowResult;
import com.lanvelia.mymarket.api.webclient.IMetroCcApi;
import com.lanvelia.mymarket.api.webclient.ServiceGenerator;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.dialogs.interfaces.IOnStoreSelected;
import com.lanvelia.mymarket.stores.adapters.StoresForDialogRecyclerAdapter;
import com.lanvelia.mymarket.tools.UiUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StoresDialog extends DialogFragment {

    private static final String TAG = "StoresDialog";
    /**
     * Final and handed to the adapter only once, so updates have to mutate this list rather than
     * replace it.
     */
    private final ArrayList<Shop> mShopsList = new ArrayList<>();
    private View mRootView;
    private UserConnectResult mUserConnectResult;
    private RecyclerView mRecyclerViewStores;
    private StoresForDialogRecyclerAdapter mStoresRecyclerAdapter;
    private UserShowResult mUserShowResult;
    /**
     * Kept only in this field and not in the arguments, so a dialog the framework rebuilds has no
     * callback, and a tap on a shop then does nothing.
     */
    private IOnStoreSelected mOnStoreSelected;


    public static StoresDialog newInstance(IOnStoreSelected onStoreSelected, UserConnectResult userConnectResult, UserShowResult userShowResult) {
        StoresDialog fragmentStores = new StoresDialog();
        fragmentStores.mOnStoreSelected = onStoreSelected;
        Bundle args = new Bundle();
        args.putParcelable("ARG_USER_CONNECT_RESULT", userConnectResult);
        args.putParcelable("ARG_USER_SHOW_RESULT", userShowResult);
        fragmentStores.setArguments(args);
        return fragmentStores;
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
            mUserShowResult = args.getParcelable("ARG_USER_SHOW_RESULT");
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The click listener is a field that is set when the instance is constructed, so it
        // already exists at this point.
        mStoresRecyclerAdapter = new StoresForDialogRecyclerAdapter(getActivity(), mShopsList, mUserShowResult , onStoreClickListener);
        // 120: loading
        mStoresRecyclerAdapter.setState(120);

        mRootView = inflater.inflate(R.layout.dialog_stores, null);

        mRecyclerViewStores = mRootView.findViewById(R.id.RclVw_Storess_DialogStores);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,  false);

        mRecyclerViewStores.setLayoutManager(linearLayoutManager);
        mRecyclerViewStores.setAdapter(mStoresRecyclerAdapter);

        builder.setView(mRootView);

        // Starts the request while the dialog is still being built; the adapter and the session it
        // needs are assigned above.
        getShopsList();

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }
    
    /**
     * Relies on onCreateDialog having run, because it reads the session and the adapter set there.
     * Each call puts the list back into the loading state before the request is sent.
     */
    public void getShopsList() {
        ShopsListRequest shopsListRequest = new ShopsListRequest(mUserConnectResult.getSession());

        mStoresRecyclerAdapter.setState(120);
        mStoresRecyclerAdapter.notifyDataChanged();

        ServiceGenerator.createService(IMetroCcApi.class)
                .getShopsList(shopsListRequest)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ShopsListResponse>() {
                    @Override
                    public void onNext(ShopsListResponse shopsListResponse) {

                        // Clearing first makes a repeated call replace the rows instead of adding
                        // to them.
                        mShopsList.clear();
                        List<Shop> shops = shopsListResponse.getShops();
                        // A null or empty shop list leaves no rows but still ends in the normal
                        // state; a reply of three shops with one delivery shop shows one row.
                        if (shops != null && shops.size() > 0) {
                            for (Shop shop : shops) {
                                if (shop.isDelivery()) {
                                    mShopsList.add(shop);
                                }
                            }
                        }

                        // Loading done
                        mStoresRecyclerAdapter.setState(BaseRecycleViewAdapter.STATE_NORMAL);
                        mStoresRecyclerAdapter.notifyDataChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the rows already shown are kept and only the state changes.
                        Log.i(TAG, "StoresFragment { getShopsList() } --> onError() " +  e.getLocalizedMessage());

                        // 130: loading failed
                        mStoresRecyclerAdapter.setState(130);
                        mStoresRecyclerAdapter.notifyDataChanged();
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "StoresFragment { getShopsList() } --> onComplete()");

                        // Sets the normal state again after onNext, and if the stream completes
                        // without emitting, this still ends the loading state.
                        mStoresRecyclerAdapter.setState(BaseRecycleViewAdapter.STATE_NORMAL);
                        mStoresRecyclerAdapter.notifyDataChanged();
                    }
                });
    }

    private View.OnClickListener onStoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The Shop is read from the clicked view's tag. A view without one is ignored, and
            // when there is no callback the dialog stays open.
            Shop selectedShop = (Shop) v.getTag();
            if (selectedShop != null) {
                if (mOnStoreSelected != null) {
                    mOnStoreSelected.onStoreSelected(selectedShop);
                    dismiss();
                }
            }
        }
    };
}
