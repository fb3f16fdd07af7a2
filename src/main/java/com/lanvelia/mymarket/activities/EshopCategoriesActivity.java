/*
 * Lists the top-level e-shop categories and opens a category's detail screen on tap. The adapter
 * is built in onCreate over the final categories list. Every onResume then refetches the
 * categories, behind a waiting dialog. Success replaces the list contents and sets the adapter to
 * its normal state, while failure sets its empty state. The optional shopping list from the launch
 * intent is forwarded to the detail screen.
 */
package com.lanvelia.mymarket.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.eshoplist.EshopCategory;
import com.lanvelia.mymarket.api.model.respones.eshoplist.GetEshopCategoriesResponse;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.services.EshopService;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.eshopcategories.EshopCategoriesAdapter;

import java.util.ArrayList;
import java.util.List;

public class EshopCategoriesActivity extends FlavorBaseActivity{

    /**
     * Key shared by createIntent and getArguments for the shopping list extra.
     */
    public static final String ARG_LIST = "ARG_LIST";
    private EshopCategoriesAdapter adapter;
    /**
     * Passed to the adapter at construction and only mutated in place, never reassigned.
     */
    private final ArrayList<EshopCategory> categories = new ArrayList<>();
    private ShoppingList shoppingList;

    public static Intent createIntent(Context context, ShoppingList mShoppingListItem) {
        Intent myIntent = new Intent(context, EshopCategoriesActivity.class);
        myIntent.putExtra(ARG_LIST, mShoppingListItem);
        return myIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_eshop_categories);
        setupToolBar();
        getArguments();
        setupMainUI();
    }


    private void getArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                shoppingList = (ShoppingList) extras.getSerializable(ARG_LIST);
            }
        }
    }

    private void setupMainUI() {
        RecyclerView mRclVw = findViewById(R.id.eshop_categories_recyclerView);
        adapter = new EshopCategoriesAdapter(this,categories,listClickListener);
        mRclVw.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRclVw.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs on every resume, including when returning from the detail screen, so the
        // list is reloaded each time.
        showWaitingDialog();
        EshopService.getEshopCategories(new ServiceListener<GetEshopCategoriesResponse>() {
            @Override
            public void onServerCallSucceeded(GetEshopCategoriesResponse result) {
                hideWaitingDialog();
                updateList(result.getEshopCategories());
            }

            @Override
            public void onServerCallFailed(String errorMsg) {
                hideWaitingDialog();
                handleServerError(errorMsg);
                adapter.setState(BaseRecycleViewAdapter.STATE_EMPTY);
            }
        });
    }

    /**
     * The parameter shadows the field, hence the qualified field access. The clear-then-addAll
     * step replaces the old contents rather than appending to them.
     */
    private void updateList(List<EshopCategory> categories) {
        EshopCategoriesActivity.this.categories.clear();
        EshopCategoriesActivity.this.categories.addAll(categories);
        adapter.setState(BaseRecycleViewAdapter.STATE_NORMAL);
    }

    private void setupToolBar() {
        ImageView imgBack = findViewById(R.id.custom_toolbar_back);
        imgBack.setOnClickListener(v -> onBackPressed());
    }

    /**
     * Expects the clicked view's tag to be an Integer index into categories. Any other tag type
     * fails the cast.
     */
    private final View.OnClickListener listClickListener = view -> {

        int position = (int) view.getTag();
        startActivity(EshopCategoryDetailsActivity.createIntent(this,categories.get(position),shoppingList));
    };
}
