/*
 * Shows a searchable list of shops, sorted by name, that the launching Intent carries, and lets
 * the user pick one. createIntent puts the list into an extra, and onCreate reads it into
 * mShopsList before the adapter is built, so the adapter starts with the sorted list. Each change
 * or submit of the query goes to the adapter's filter. Tapping a shop stores it as the faved shop
 * in DataManager and opens a details bottom sheet. When that sheet reports a result, the activity
 * returns RESULT_OK with its own launching Intent and closes.
 */
package com.lanvelia.mymarket.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.stores.Shop;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.dialogs.bottomsheets.StoreDetailsBottomSheetDialog;
import com.lanvelia.mymarket.stores.adapters.StoresRecyclerAdapter;
import com.lanvelia.mymarket.tools.MmEventManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchStoreActivity extends FlavorBaseActivity {

    /**
     * Filled once by getArguments and then handed to the adapter; the field is final, so this
     * class never replaces the reference the adapter holds.
     */
    private final ArrayList<Shop> mShopsList = new ArrayList<>();

    private StoresRecyclerAdapter mStoresRecyclerAdapter;
    private SearchView mSearchViewShop;
    private CardView mCardViewGoBack;

    private static final String ARG_SHOPS_LIST = "ARG_SHOPS_LIST";
    public static final String STORE_DETAILS = "STORE_DETAILS";


    /**
     * Expects the tapped view's tag to hold a Shop; a view with no tag yields null, so no sheet
     * opens.
     */
    private final View.OnClickListener onStoreClickListener = view -> {
        Shop shop = (Shop) view.getTag();
        DataManager.getInstance().setFavedShop(shop);
        if (shop != null) {
            StoreDetailsBottomSheetDialog sheet = StoreDetailsBottomSheetDialog.newInstance(shop);
            sheet.show(getSupportFragmentManager(), STORE_DETAILS);
            // The listener is attached right after show(). The sheet's result value is not read,
            // and the caller gets back this activity's own launching Intent as result data.
            sheet.setListener(result -> {
                setResult(RESULT_OK, getIntent());
                finish();
            });
        }
    };


    /* ---------------------  Constructor  ---------------------  */

    /**
     * Basic constructor
     */
    public SearchStoreActivity() {
    }

    /**
     * Get an Intent which contains a list of {@link Shop} elements and
     * launches the {@link SearchStoreActivity}
     *
     */
    public static Intent createIntent(Context context, List<Shop> shopsList) {
        Intent intent = new Intent(context, SearchStoreActivity.class);
        // Wrapping the list in a new ArrayList passes it through the Serializable putExtra
        // overload and detaches the extra from the caller's list; a null shopsList throws here.
        intent.putExtra(ARG_SHOPS_LIST, new ArrayList<>(shopsList));
        return intent;
    }

    /* ---------------------  Method Overrides  ---------------------  */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_stores);

        // Must run before the adapter is created, so the adapter receives the filled, sorted list.
        getArguments();

        mStoresRecyclerAdapter = new StoresRecyclerAdapter(this, mShopsList, onStoreClickListener);

        setupToolbar();
        setupUI();

        // Must follow setupUI, which assigns mCardViewGoBack and mSearchViewShop used here.
        setupListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MmEventManager.getInstance().setFirebaseScreenName("SearchStore");
    }


    /* ---------------------  Setup Methods  ---------------------  */
    private void getArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle args = intent.getExtras();
            if (args != null) {
                // A missing ARG_SHOPS_LIST extra gives null, and addAll then throws a
                // NullPointerException.
                mShopsList.addAll((ArrayList<Shop>) args.get(ARG_SHOPS_LIST));
                // Sorts case-insensitively by lower-casing both names, so "beta" comes after
                // "Alpha".
                Collections.sort(mShopsList, (s1, s2) -> s1.getShopName().toLowerCase().compareTo(s2.getShopName().toLowerCase()));
            }
        }
    }

    /**
     * Setup toolbar back button
     */
    private void setupToolbar() {
        ImageView customToolbarBack = findViewById(R.id.custom_toolbar_back);
        customToolbarBack.setOnClickListener(view -> onBackPressed());
    }


    private void setupUI() {

        mCardViewGoBack = findViewById(R.id.CrdVw_GoToStores_SearchStoresActivity);
        RecyclerView rclVwStores = findViewById(R.id.RclVw_Stores_ContentContainerItemView);
        mSearchViewShop = findViewById(R.id.EdtVw_SearchAdderss_StoresFragment);
        // The calls from here to clearFocus leave the field expanded but not holding focus once
        // setup ends.
        mSearchViewShop.setIconifiedByDefault(true);
        mSearchViewShop.setFocusable(true);
        mSearchViewShop.setIconified(false);
        mSearchViewShop.requestFocusFromTouch();
        mSearchViewShop.clearFocus();
        mSearchViewShop.setQueryHint(getString(R.string.search_address_hint));

        //Setup RecyclerView
        rclVwStores.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rclVwStores.setAdapter(mStoresRecyclerAdapter);
    }

    private void setupListeners() {
        mCardViewGoBack.setOnClickListener(view -> finish());

        mSearchViewShop.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The submit also filters. Returning false lets the SearchView run its default
                // submit action.
                mStoresRecyclerAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                mStoresRecyclerAdapter.getFilter().filter(query);
                // Filters on every change, including when the field is cleared. Returning true
                // marks the change as handled.
                return true;
            }
        });
    }
}
