/*
 * Shows a parent e-shop category's second-level categories, each with its sorted third-level
 * children, and opens a product list when a category is chosen. It first fetches the level-two
 * children, then sends one level-three request per child. numberOfLoops counts the outstanding
 * requests, and each callback decrements it. When it reaches zero, the collected adapters are
 * sorted by name, joined in a ConcatAdapter, and set on the RecyclerView. Header, item and All
 * taps fetch products, place them in DataManager's shared list and start EshopProductListActivity.
 */
package com.lanvelia.mymarket.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.eshoplist.EshopCategory;
import com.lanvelia.mymarket.api.model.respones.eshoplist.GetEshopChildCategoriesResponse;
import com.lanvelia.mymarket.api.model.respones.eshoplist.GetEshopProductsResponse;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.services.EshopService;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.eshopcategories.EshopCategoryDetailsAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class EshopCategoryDetailsActivity extends FlavorBaseActivity{

    public static final String ARG_PARENT_CATEGORY = "ARG_PARENT_CATEGORY";
    public static final String ARG_LIST = "ARG_LIST";
    private EshopCategory parentCategory;
    /**
     * Holds one adapter per level-two category whose level-three fetch succeeded. A failed fetch
     * adds nothing, so that category is left out of the list.
     */
    private final ArrayList<EshopCategoryDetailsAdapter> adapters = new ArrayList<>();
    /**
     * Number of level-three requests still pending. Set once from the level-two result size.
     */
    private int numberOfLoops = 0;
    private ShoppingList shoppingList;

    public static Intent createIntent(Context context, EshopCategory eshopCategory, ShoppingList shoppingList) {
        Intent myIntent = new Intent(context, EshopCategoryDetailsActivity.class);
        myIntent.putExtra(ARG_PARENT_CATEGORY,eshopCategory);
        myIntent.putExtra(ARG_LIST, shoppingList);
        return myIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_eshop_category_details);
        setupToolBar();
        // Must run before the next lines: parentCategory is dereferenced immediately and is
        // expected to be non-null.
        getArguments();
        TextView mParentCategory = findViewById(R.id.eshop_category_details_parent_category_name_tv);
        mParentCategory.setText(parentCategory.getCategoryName());
        Button mAllBtn = findViewById(R.id.eshop_category_details_all_btn);
        mAllBtn.setOnClickListener(onAllClicked);
        getLevelTwoCategories();
    }


    private void getArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                parentCategory = (EshopCategory) extras.getSerializable(ARG_PARENT_CATEGORY);
                shoppingList = (ShoppingList) extras.getSerializable(ARG_LIST);
            }
        }
    }

    private void setupToolBar() {
        ImageView imgBack = findViewById(R.id.custom_toolbar_back);
        imgBack.setOnClickListener(v -> onBackPressed());
    }

    private void getLevelTwoCategories() {
        showWaitingDialog();
        EshopService.getEshopChildCategories(parentCategory.getCategoryId(), new ServiceListener<GetEshopChildCategoriesResponse>() {
            @Override
            public void onServerCallSucceeded(GetEshopChildCategoriesResponse result) {

                // Example: three level-two categories set the counter to 3. The list is built
                // after the third callback, whether each request succeeded or failed.
                numberOfLoops = result.getEshopCategories().size();

                // With no children no callback will ever decrement the counter, so the dialog is
                // hidden here and no adapter is set.
                if (numberOfLoops == 0) {
                    hideWaitingDialog();
                }

                for (EshopCategory category : result.getEshopCategories()) {
                    getLevelThreeCategories(category);
                }
            }

            @Override
            public void onServerCallFailed(String errorMsg) {
                hideWaitingDialog();
                handleServerError(errorMsg);
            }
        });
    }

    private void getLevelThreeCategories(EshopCategory mainCategory) {
        EshopService.getEshopChildCategories(mainCategory.getCategoryId(), new ServiceListener<GetEshopChildCategoriesResponse>() {
            @Override
            public void onServerCallSucceeded(GetEshopChildCategoriesResponse result) {

                // Sorts in place by name using case-sensitive String.compareTo.
                Collections.sort(result.getEshopCategories(),(category1, category2) ->
                        category1.getCategoryName().compareTo(category2.getCategoryName()));

                // Attaches the children to the level-two category object itself, which its adapter
                // then receives.
                mainCategory.getChildCategories().addAll(result.getEshopCategories());
                adapters.add(new EshopCategoryDetailsAdapter(mainCategory, headerClickListener,itemClickListener));
                updateNumberOfLoops();
            }

            @Override
            public void onServerCallFailed(String errorMsg) {
                updateNumberOfLoops();
            }
        });
    }

    private void updateNumberOfLoops() {
        // Failures also decrement, so one failed request does not keep the dialog up or block the
        // list.
        numberOfLoops--;

        if(numberOfLoops == 0) {
            hideWaitingDialog();
            // Disabling isolated view types makes ConcatAdapter use the nested adapters' own view
            // type values as one shared set.
            ConcatAdapter.Config config = new ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build();
            // Callbacks can arrive in any order, so the adapters are sorted by category name
            // before display.
            Collections.sort(adapters, (adapter1, adapter2) -> adapter1.getEshopCategory().getCategoryName().compareTo(adapter2.getEshopCategory().getCategoryName()));
            ConcatAdapter concatAdapter = new ConcatAdapter(config,adapters);
            RecyclerView mRclVw = findViewById(R.id.eshop_category_details_recyclerView);
            mRclVw.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            mRclVw.setAdapter(concatAdapter);
        }
    }

    /**
     * Header and item taps behave the same way. Both expect the view tag to be an EshopCategory.
     */
    private final View.OnClickListener headerClickListener = view -> {
        EshopCategory mainCategory = (EshopCategory) view.getTag();
        getCategoryProducts(mainCategory);
    };

    private final View.OnClickListener itemClickListener = view -> {
        EshopCategory category = (EshopCategory) view.getTag();
        getCategoryProducts(category);
    };

    /**
     * All loads products for the parent category itself.
     */
    private final View.OnClickListener onAllClicked = view -> getCategoryProducts(parentCategory);

    private void getCategoryProducts(EshopCategory category) {
        showWaitingDialog();
        // The request sends both the category ID and the category's level.
        EshopService.getEshopProducts(category.getCategoryId(),category.getCategoryLevel(), new ServiceListener<GetEshopProductsResponse>() {
            @Override
            public void onServerCallSucceeded(GetEshopProductsResponse result) {
                hideWaitingDialog();
                // The intent carries the parent, the chosen category and the shopping list. The
                // products themselves travel through DataManager, not the intent.
                Intent intent = EshopProductListActivity.createIntent(EshopCategoryDetailsActivity.this, parentCategory, category, shoppingList);
                // The shared product list is replaced before the next activity starts, so that
                // activity reads only this result.
                DataManager.getInstance().getEshopProducts().clear();
                DataManager.getInstance().getEshopProducts().addAll(new ArrayList<>(result.getItems()));
                startActivity(intent);
            }

            @Override
            public void onServerCallFailed(String errorMsg) {
                hideWaitingDialog();
                handleServerError(errorMsg);
            }
        });
    }
}
