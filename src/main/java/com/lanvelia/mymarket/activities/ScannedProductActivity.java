/*
 * Lists the scanned products kept in the local Realm database and uploads all of them to a
 * shopping list on the server. The target list comes from the launching intent, or, when none was
 * given, from a list-picking dialog. The screen holds one Realm instance and a live result set
 * from onCreate until onDestroy, and a change listener on that set refreshes the adapter when the
 * scanned rows change, including the deletions made by the upload and by the delete-all button.
 * The upload runs on a worker thread, so it first copies the rows and the list out of Realm and
 * opens a separate Realm instance inside each step that runs there.
 */
package com.lanvelia.mymarket.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.lists.addlistelementtolist.AddListElementToListRequest;
import com.lanvelia.mymarket.api.model.respones.barcodeproductdetails.BarcodeGetProductDetailsResult;
import com.lanvelia.mymarket.api.model.respones.lists.addlistelementtolist.AddListElementToListResponse;
import com.lanvelia.mymarket.api.model.respones.lists.listelements.ShoppingListElement;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.model.respones.user.connect.UserConnectResult;
import com.lanvelia.mymarket.api.webclient.IMetroCcApi;
import com.lanvelia.mymarket.api.webclient.ServiceGenerator;
import com.lanvelia.mymarket.barcodeproducts.adapters.ScannedProductListAdapter;
import com.lanvelia.mymarket.dialogs.ListsListDialog;
import com.lanvelia.mymarket.dialogs.NoInternetConnectionDialog;
import com.lanvelia.mymarket.dialogs.interfaces.IOnBottonSheetSelectListDialogUpdateParent;
import com.lanvelia.mymarket.dialogs.interfaces.IOnDialogUpdateParent;
import com.lanvelia.mymarket.tools.AndroidUtils;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UiUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

public class ScannedProductActivity extends AppCompatActivity {

    private static final String TAG = "ScannedProductActivity";
    private static final String TAG_LISTS_LIST_DIALOG = "TAG_LISTS_LIST_DIALOG";

    /**
     * Target list from the intent; it is null when the screen was opened without one, which makes
     * the add-all button ask for a list instead.
     */
    private ShoppingList mShoppingList;

    /**
     * Supplies the session sent with each add request and is handed to the list-picking dialog.
     */
    private UserConnectResult mUserConnectResult;

    /**
     * Live results read on the main thread; they update themselves when rows change and are shared
     * with the adapter.
     */
    private RealmResults<BarcodeGetProductDetailsResult> mBarcodeGetProductDetailsResultList;
    /** Holds the live list of scanned products, until the screen is destroyed. */
    private Realm mRealm;

    private ScannedProductListAdapter mScannedProductListAdapter;

    /**
     * The list chosen in the dialog; it is read only when addAllListElementsToListRx is called
     * with true.
     */
    private ShoppingList mSelectedShoppingList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MmEventManager.getInstance().setFirebaseScreenName("ScannedProduct", getClass().getName(), ScannedProductActivity.this);

        // Arguments are read first so the user result and list are set before any view or upload
        // needs them.
        getArguments();

        setContentView(R.layout.activity_scanned_items_list);

        setupToolbar();

        // Must run before setupUI, since the adapter is built from the results this loads; the
        // change listener registered there uses the adapter only when a change arrives, after
        // setupUI has created it.
        getScannedItemsFromDb();

       setupUI();

    }

    private void getArguments() {
        Intent intent = getIntent();

        if (intent == null)
            return;

        Bundle extras = intent.getExtras();

        if (extras == null)
            return;

        mUserConnectResult = extras.getParcelable("ARG_USER_CONNECT_RESULT");
        // Absent when createIntent got a null list, which leaves the field null.
        mShoppingList = (ShoppingList) extras.getSerializable("ARG_SHOPPING_LIST_ITEM");
    }

    private void setupUI(){

        Button btnAddAllToList = findViewById(R.id.Btn_AddAllToList_ScannedProductListActivity);

        mScannedProductListAdapter = new ScannedProductListAdapter(ScannedProductActivity.this, mBarcodeGetProductDetailsResultList, mOnClickListenerDeleteAll);

        RecyclerView rclVwScannedProductList = findViewById(R.id.RclVw_ScannedProductList_ScannedProductListActivity);
        rclVwScannedProductList.setAdapter(mScannedProductListAdapter);
        rclVwScannedProductList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        btnAddAllToList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Network availability is checked only at the moment of the click; a request that
                // fails later still ends in the observer's onError.
                if (AndroidUtils.isNetworkAvailable(ScannedProductActivity.this)) {

                    if (mShoppingList != null) {
                        // false makes the upload use the list that came with the intent.
                        addAllListElementsToListRx(false);
                    } else {
                        ListsListDialog.newInstance(new IOnBottonSheetSelectListDialogUpdateParent() {
                            @Override
                            public void onOK(ShoppingList shoppingList) {

                                mSelectedShoppingList = shoppingList;
                                // Stored in the field first because the upload reads the chosen
                                // list from there.
                                addAllListElementsToListRx(true);

                            }

                            @Override
                            public void onCancel() {
                            }
                        }, mUserConnectResult).show(getFragmentManager(), TAG_LISTS_LIST_DIALOG);
                    }

                }else{
                    NoInternetConnectionDialog
                            .newInstance(new IOnDialogUpdateParent() {
                                @Override
                                public void onOK() {
                                }

                                @Override
                                public void onCancel() {
                                }
                            }).show(getSupportFragmentManager(), "TAG_NO_INTERNET");
                }

            }
        });
    }

    public void setupToolbar(){

        Toolbar toolbar = findViewById(R.id.TlBr_Toolbar_ScannedProductListActivity);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");

        toolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(ScannedProductActivity.this, R.color.light_gray), PorterDuff.Mode.SRC_ATOP);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home item closes the screen directly and consumes the event; any other item falls
        // back to the default handling.
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    public static Intent createIntent(Context context, UserConnectResult userConnectResult, ShoppingList shoppingList){
        Intent scannedProductIntent = new Intent(context, ScannedProductActivity.class);
        scannedProductIntent.putExtra("ARG_USER_CONNECT_RESULT", userConnectResult);

        // The list extra is left out when null, which is how getArguments ends up with a null
        // list.
        if (shoppingList != null)
            scannedProductIntent.putExtra("ARG_SHOPPING_LIST_ITEM", shoppingList);

        return scannedProductIntent;
    }

    private void getScannedItemsFromDb(){
        // Opened here and closed in onDestroy; the results loaded below stay live only while this
        // instance is open.
        mRealm = Realm.getDefaultInstance();
        RealmQuery<BarcodeGetProductDetailsResult> barcodeGetProductDetailsResultRealmQuery = mRealm.where(BarcodeGetProductDetailsResult.class);
        mBarcodeGetProductDetailsResultList = barcodeGetProductDetailsResultRealmQuery.findAll();
        mBarcodeGetProductDetailsResultList.addChangeListener(new RealmChangeListener<RealmResults<BarcodeGetProductDetailsResult>>() {
            @Override
            public void onChange(RealmResults<BarcodeGetProductDetailsResult> element) {
                // Runs on the main thread for any change to the scanned rows, such as the
                // deletions made by the upload or by delete-all.
                mScannedProductListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The listeners are removed before the instance is closed so none runs against a closed
        // Realm.
        mBarcodeGetProductDetailsResultList.removeAllChangeListeners();
        mRealm.close();
        super.onDestroy();
    }

    //Delete all scanned products
    private View.OnClickListener mOnClickListenerDeleteAll = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Writes through a separate instance; once committed, the screen's live results see
            // the deletion and their change listener refreshes the list.
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<BarcodeGetProductDetailsResult> barcodeGetProductDetailsResultRealmQuery = realm.where(BarcodeGetProductDetailsResult.class);
            RealmResults<BarcodeGetProductDetailsResult> barcodeGetProductDetailsResultList = barcodeGetProductDetailsResultRealmQuery.findAll();

            realm.beginTransaction();
            barcodeGetProductDetailsResultList.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
        }

    };

    //Add all scanned products to the shopping list concurrently
    private void addAllListElementsToListRx(final boolean hasSelectedShoppingList) {

        // Shown before any work starts and closed in both onError and onComplete.
        final Dialog waitingDialog = UiUtils.createWaitingDialogWithBackground(ScannedProductActivity.this, getString(R.string.waiting), ContextCompat.getColor(ScannedProductActivity.this, R.color.colorPrimary));
        waitingDialog.show();

        final Realm realm = Realm.getDefaultInstance();
        // Realm objects are tied to the thread that loaded them, so detached copies are made here
        // for the worker thread; this instance closes right after and the copies stay usable.
        final List<BarcodeGetProductDetailsResult> barcodeGetProductDetailsResultList = realm.copyFromRealm(mBarcodeGetProductDetailsResultList);
        final ShoppingList shoppingList =
                hasSelectedShoppingList ? realm.copyFromRealm(mSelectedShoppingList) : mShoppingList;
        realm.close();
        // Products uploaded so far in this run, each placed after the one before.
        final int[] uploaded = {0};

        // The second function pairs each product with the answer to its own request, and the true
        // flag delays any error until the other requests have finished, so one failed request does
        // not stop the rest.
        Observable.fromIterable(barcodeGetProductDetailsResultList).flatMap(new Function<BarcodeGetProductDetailsResult, ObservableSource<AddListElementToListResponse>>() {

            @Override
            public ObservableSource<AddListElementToListResponse> apply(@NonNull BarcodeGetProductDetailsResult barcodeGetProductDetailsResult) throws Exception {

                // Opened inside the mapper because it runs on the worker thread chosen by
                // subscribeOn, where the screen's instance cannot be used.
                Realm realm = Realm.getDefaultInstance();

                // The maximum is taken over the target list's stored elements. The elements of this
                // run are stored only as their answers come, so each product also counts the ones
                // sent before it.
                Number maxPosition = realm.where(ShoppingListElement.class).equalTo("shoppingListId", shoppingList.getShoppingListId()).max("position");
                realm.close();
                // A list with no stored elements gives null, which is treated like a maximum of 0.
                int listElementsMaxPosition = maxPosition != null ?  maxPosition.intValue() : 0;
                int newPosition = 0;

                // A maximum of 0 or none starts at 0 and any other maximum n starts at n+1; with
                // nothing stored and no answer arriving in between, three products get 0, 1 and 2,
                // and with a stored maximum of 4 they get 5, 6 and 7.
                if(listElementsMaxPosition == 0){
                    newPosition = 0;
                }else{
                    newPosition = listElementsMaxPosition + 1;
                }
                // Post-increment: the first product adds 0, the next 1 and so on; the mapper runs
                // only on the single subscribeOn thread, so the counter is not shared across
                // threads.
                newPosition += uploaded[0]++;

                // Kept on the detached copy so the combining step below stores the same position
                // locally.
                barcodeGetProductDetailsResult.setPosition(newPosition);

                AddListElementToListRequest addListElementToListRequest = new AddListElementToListRequest(barcodeGetProductDetailsResult.getProductName(), shoppingList.getShoppingListId(),
                        newPosition, 0, barcodeGetProductDetailsResult.getQuantity(), barcodeGetProductDetailsResult.getProductCode(), barcodeGetProductDetailsResult.getProductBarCode(), mUserConnectResult.getSession());

                IMetroCcApi metroCcApi = ServiceGenerator.createService(IMetroCcApi.class);

                return metroCcApi.addListElementToList(addListElementToListRequest);
            }
        }, new BiFunction<BarcodeGetProductDetailsResult, AddListElementToListResponse, ShoppingListElement>() {

            @Override
            public ShoppingListElement apply(@NonNull BarcodeGetProductDetailsResult barcodeGetProductDetailsResult, @NonNull AddListElementToListResponse addListElementToListResponse) {

                ShoppingListElement shoppingListElement = null;
                // A positive id is taken as success; only then is anything written locally and the
                // scanned row removed.
                int listElementId = addListElementToListResponse.getAddListElementToListResult();

                if (listElementId > 0) {
                    Realm realm = Realm.getDefaultInstance();
                    // Matches by product code, so every scanned row with this code is removed, not
                    // only the one just uploaded.
                    RealmQuery<BarcodeGetProductDetailsResult> deleteScannedProductFromDb = realm.where(BarcodeGetProductDetailsResult.class).equalTo("productCode", barcodeGetProductDetailsResult.getProductCode());
                    RealmResults<BarcodeGetProductDetailsResult> scannedRows = deleteScannedProductFromDb.findAll();

                    // The insert of the new list element and the removal of the scanned rows share
                    // one transaction, so both are committed together.
                    realm.beginTransaction();

                    shoppingListElement = new ShoppingListElement(listElementId, shoppingList.getShoppingListId(), barcodeGetProductDetailsResult.getProductName(), false,
                            barcodeGetProductDetailsResult.getPosition(), barcodeGetProductDetailsResult.getQuantity(), 0, barcodeGetProductDetailsResult.getProductCode(), barcodeGetProductDetailsResult.getProductBarCode(),false);

                    realm.insertOrUpdate(shoppingListElement);

                    scannedRows.deleteAllFromRealm();
                    realm.commitTransaction();
                    realm.close();

                }

                return shoppingListElement;
            }
        }, true).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ShoppingListElement>() {

                    // Runs on the main thread because of observeOn, refreshing the adapter after
                    // each stored element.
                    @Override
                    public void onNext(ShoppingListElement shoppingListElement) {

                        mScannedProductListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Because errors are delayed, this runs only after every other request has
                        // finished; the dialog is closed and the error is just logged.
                        Log.i(TAG, "ScannedProductActivity { addAllListElementsToListRx() } onComplete() --> onError() " + e.getLocalizedMessage());
                        waitingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "ScannedProductActivity { addAllListElementsToListRx() } onComplete() --> onComplete()");
                        // Reached only when every request and every combining step has succeeded.
                        waitingDialog.dismiss();
                        Toast.makeText(ScannedProductActivity.this, R.string.product_added_to_scanned_list, Toast.LENGTH_SHORT).show();
                    }

                });

    }

}
