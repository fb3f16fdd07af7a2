/*
 * Shows default categories grouped under their parent categories in a vertical list, and opens a
 * reminder sheet when a child category is tapped. onCreate reads the optional shopping list, then
 * builds the toolbar and adapter, and only then starts loading. Loading takes two chained server
 * calls: the timestamp request's success triggers the items request. The items result is grouped
 * into mDefaultCategoryParentChildListMap and the adapter is notified. The adapter must exist
 * before loading starts, because formParentChildMap calls it at the end.
 */
package com.lanvelia.mymarket.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.defaultadditems.DefaultAddItemsRequest;
import com.lanvelia.mymarket.api.model.requests.defaultadditems.timestamp.DefaultCategoriesTimeStampRequest;
import com.lanvelia.mymarket.api.model.respones.defaultadditems.DefaultAddItemsResponse;
import com.lanvelia.mymarket.api.model.respones.defaultadditems.DefaultCategory;
import com.lanvelia.mymarket.api.model.respones.defaultadditems.timestamp.DefaultCategoriesTimeStampResult;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.services.ResourceService;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.defaultcategories.adpaters.DefaultCategoriesAdapter;
import com.lanvelia.mymarket.defaultcategories.views.DefaultCategoryChildView;
import com.lanvelia.mymarket.dialogs.bottomsheets.ReminderBottomSheetDialog;
import com.lanvelia.mymarket.tools.MmEventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoriesActivity extends FlavorBaseActivity{

    /**
     * Outer key is a parent's element ID. The inner map holds a single entry, from that parent
     * category to the list of its children. The map is final and is cleared and refilled in place,
     * so the same instance handed to the adapter is never reassigned.
     */
    private final Map<Integer, Map<DefaultCategory, List<DefaultCategory>>> mDefaultCategoryParentChildListMap = new HashMap<>();
    private DefaultCategoriesAdapter mDefaultCategoriesAdapter;
    private ShoppingList mShoppingList;
    /**
     * Nine hex color strings passed as-is to the adapter.
     */
    private static final String[] colors = {"#C93E42","#69A269","#A53F55","#3EA0E3","#BA4D84","#F5BE56","#3FBDD9","#A0AD5C","#2B363B"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        setContentView(R.layout.activity_categories);
        setupToolBar();
        setupMainUI();
        getDefaultCategoriesTimeStamp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MmEventManager.getInstance().setFirebaseScreenName("Categories");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("Categories");
    }

    /**
     * mShoppingList stays null when there are no extras or no entry under the key. A null list is
     * what lets a tap open the reminder sheet.
     */
    private void getArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mShoppingList = (ShoppingList) extras.getSerializable("ARG_SHOPPING_LIST_ITEM");
            }
        }
    }

    private void setupMainUI() {
        // Click handler for the category rows. Its conditions are checked at click time, so
        // mShoppingList and the user's email are read as they are at the moment of the tap.
        mDefaultCategoriesAdapter = new DefaultCategoriesAdapter(this, colors, mDefaultCategoryParentChildListMap, (v)->{

            // Users with an empty email are routed to handleUnauthorizedAction instead of opening
            // the reminder sheet.
            if (DataManager.getInstance().getUser().getEmail().isEmpty()) {
                handleUnauthorizedAction();
            } else {
                // Only clicks on child category views do anything. Clicks from any other view are
                // ignored.
                if (v instanceof  DefaultCategoryChildView) {
                    DefaultCategoryChildView childView = (DefaultCategoryChildView) v;
                    DefaultCategory defaultCategory = childView.getDefaultCategory();

                    if (defaultCategory != null) {
                        String itemDescription = defaultCategory.getDescription();
                        if ( !TextUtils.isEmpty(itemDescription) ) {
                            // When the screen was opened with a shopping list, a tap on a child
                            // with a description does nothing here.
                            if (mShoppingList == null) {
                                // The sheet receives the child's description, color and main ID.
                                ReminderBottomSheetDialog.newInstance(itemDescription, childView.getDefaultCategory().getColor(),childView.getDefaultCategory().getMainID()).show(getSupportFragmentManager(),"ReminderBottomSheetDialog");
                            }
                        }
                    }
                }
            }


        });
        RecyclerView mRclVwCategories = findViewById(R.id.RclVw_CategoriesListItems_CategoriesActivity);
        mRclVwCategories.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRclVwCategories.setAdapter(mDefaultCategoriesAdapter);
    }

    private void setupToolBar() {
        ImageView imgBack = findViewById(R.id.custom_toolbar_back);
        imgBack.setOnClickListener(v -> {
            onBackPressed();
        });
    }

    /**
     * The list is stored as a Serializable extra under the same key that getArguments reads.
     * Passing null gives the reminder mode.
     */
    public static Intent createIntent(Context context, ShoppingList mShoppingListItem) {
        Intent myIntent = new Intent(context, CategoriesActivity.class);
        myIntent.putExtra("ARG_SHOPPING_LIST_ITEM", mShoppingListItem);
        return myIntent;
    }

    @Override
    public void onBackPressed() {

        // Every back action, including the toolbar arrow that calls this method, returns RESULT_OK
        // with an empty intent.
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * The timestamp result itself is not used. Success only starts getDefaultAddItems, and failure
     * ends the chain with handleServerError.
     */
    private void getDefaultCategoriesTimeStamp() {
        DefaultCategoriesTimeStampRequest request = new DefaultCategoriesTimeStampRequest();
        ResourceService.getDefaultCategoriesTimeStamp(request, new ServiceListener<DefaultCategoriesTimeStampResult>() {
            @Override
            public void onServerCallSucceeded(DefaultCategoriesTimeStampResult result) {
                getDefaultAddItems();
            }

            @Override
            public void onServerCallFailed(String errorMsg) {
                handleServerError(errorMsg);
            }
        });
    }

    private void getDefaultAddItems() {
        DefaultAddItemsRequest request = new DefaultAddItemsRequest();
        ResourceService.getDefaultAddItems(request, new ServiceListener<DefaultAddItemsResponse>() {
            @Override
            public void onServerCallSucceeded(DefaultAddItemsResponse result) {
                List<DefaultCategory> defaultCategories = result.getDefaultCategories();
                formParentChildMap(defaultCategories);

            }

            @Override
            public void onServerCallFailed(String errorMsg) {
                handleServerError(errorMsg);
            }
        });
    }

    // Groups each child category under its parent, keyed by the parent's element ID
    private void formParentChildMap(List<DefaultCategory> defaultCategories) {

        // Local lookup from element ID to the parent object, needed to find the key of the inner
        // map in the second pass.
        Map<Integer,DefaultCategory> defaultParentCategories = new HashMap<>();

        // Clearing first keeps a repeated load from leaving stale groups behind.
        mDefaultCategoryParentChildListMap.clear();

        // Parents (parent ID 0) are registered in a separate first pass, so a child can be
        // attached even if it comes before its parent in the list. If two parents share an element
        // ID, the later one replaces the earlier.
        for (DefaultCategory category : defaultCategories) {
            if (category.getParentID() == 0) {
                mDefaultCategoryParentChildListMap.put(category.getElementID(), new HashMap<>());
                mDefaultCategoryParentChildListMap.get(category.getElementID()).put(category,new ArrayList<>());
                defaultParentCategories.put(category.getElementID(),category);
            }
        }

        for (DefaultCategory category : defaultCategories) {
            if (category.getParentID() != 0) {
                // Assumes each child's parent ID matches a parent's element ID in the same list.
                // For example, a parent with element ID 5 and children with parent ID 5 give {5:
                // {parent: [childA, childB]}}.
                mDefaultCategoryParentChildListMap.get(category.getParentID()).get(defaultParentCategories.get(category.getParentID())).add(category);
            }
        }

        mDefaultCategoriesAdapter.notifyDataChanged();
    }
}
