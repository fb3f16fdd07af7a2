/*
 * Lists the products of an e-shop category in a list or a two-column grid and adds them to a
 * shopping list. The categories and the list come from intent extras, while the products are taken
 * from DataManager and handed back to it in onSaveInstanceState. In list mode a row tap opens
 * EshopProductDetailsActivity and an expand tap opens a bottom sheet whose quantity and unit go to
 * addItemToList. In grid mode the item view's callback goes to addEshopProductFromGrid. Each mode
 * switch builds a new adapter over the same products list.
 */
package com.lanvelia.mymarket.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.eshoplist.SetListElementRequest;
import com.lanvelia.mymarket.api.model.respones.eshoplist.EshopCategory;
import com.lanvelia.mymarket.api.model.respones.eshoplist.EshopProduct;
import com.lanvelia.mymarket.api.model.respones.eshoplist.EshopUnit;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.services.ListService;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.dialogs.bottomsheets.AddEshopProductBottomSheetDialog;
import com.lanvelia.mymarket.dialogs.interfaces.AddEshopItemToListListener;
import com.lanvelia.mymarket.eshopcategories.EshopGridProductItemView;
import com.lanvelia.mymarket.eshopcategories.EshopProductListAdapter;

import java.util.ArrayList;

public class EshopProductListActivity extends FlavorBaseActivity {
    private EshopCategory parentCategory;
    private EshopCategory category;
    /**
     * Final and shared with every adapter built in setupMainUI, so quantity changes made here show
     * in whichever adapter is current.
     */
    private final ArrayList<EshopProduct> products = new ArrayList<>();
    private ShoppingList shoppingList;
    /**
     * Null until a layout mode is chosen, then replaced on each toggle.
     */
    private EshopProductListAdapter adapter;

    public static final String ARG_PARENT_CATEGORY = "ARG_PARENT_CATEGORY";
    public static final String ARG_CATEGORY = "ARG_CATEGORY";
    public static final String ARG_LIST = "ARG_LIST";

    public static Intent createIntent(Context context, EshopCategory parentCategory, EshopCategory childCategory, ShoppingList list) {
        Intent intent = new Intent(context, EshopProductListActivity.class);
        intent.putExtra(ARG_PARENT_CATEGORY, parentCategory);
        intent.putExtra(ARG_CATEGORY, childCategory);
        intent.putExtra(ARG_LIST, list);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_eshop_product_list);
        setupToolBar();
        getArguments();
        setupMainUI();
    }

    private void getArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // setupMainUI and the click handlers dereference both categories and the list, so
                // these extras must be present.
                parentCategory = (EshopCategory) extras.getSerializable(ARG_PARENT_CATEGORY);
                category = (EshopCategory) extras.getSerializable(ARG_CATEGORY);
                shoppingList = (ShoppingList) extras.getSerializable(ARG_LIST);
                // Products are handed over through DataManager rather than the intent and are
                // cleared after copying; onSaveInstanceState hands them back for a recreation.
                products.addAll(DataManager.getInstance().getEshopProducts());
                DataManager.getInstance().getEshopProducts().clear();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing first keeps the copy from adding to whatever DataManager already holds, so a
        // recreated activity gets exactly this list back in getArguments.
        DataManager.getInstance().getEshopProducts().clear();
        DataManager.getInstance().getEshopProducts().addAll(products);
    }

    private void setupMainUI() {
        RecyclerView productsRV = findViewById(R.id.eshop_products_recyclerView);
        TextView parentCategoryNameTV = findViewById(R.id.eshop_products_parent_category_name_tv);
        parentCategoryNameTV.setText(parentCategory.getCategoryName());
        TextView categoryNameTV = findViewById(R.id.eshop_products_category_name_tv);
        // When the child category has the parent's id, the screen holds all of the parent's
        // products, so the generic label is used.
        if (!category.getCategoryId().equals(parentCategory.getCategoryId())) {
            categoryNameTV.setText(category.getCategoryName());
        } else {
            categoryNameTV.setText(R.string.all_products);
        }
        ImageView toggleListBtn = findViewById(R.id.eshop_products_list_mode_btn);
        ImageView toggleGridBtn = findViewById(R.id.eshop_products_grid_mode_btn);

        TextView emptyTv = findViewById(R.id.eshop_products_category_empty_tv);

        if (products.size() > 0)
        {
            emptyTv.setVisibility(View.GONE);
            toggleListBtn.setOnClickListener(v -> {
                toggleListBtn.setImageResource(R.drawable.ic_list_on);
                toggleGridBtn.setImageResource(R.drawable.ic_grid_off);

                // Detaches the old layout manager before attaching the new one when switching
                // modes.
                productsRV.setLayoutManager(null);
                productsRV.setLayoutManager(new LinearLayoutManager(EshopProductListActivity.this, LinearLayoutManager.VERTICAL, false));

                // List mode wires both tap targets: row taps open the details screen and expand
                // taps open the add sheet.
                adapter = new EshopProductListAdapter(EshopProductListActivity.this, products, listClickListener, expandClickListener);
                productsRV.setAdapter(adapter);

            });

            toggleGridBtn.setOnClickListener(v -> {
                toggleListBtn.setImageResource(R.drawable.ic_list_off);
                toggleGridBtn.setImageResource(R.drawable.ic_grid_on);

                productsRV.setLayoutManager(null);
                productsRV.setLayoutManager(new GridLayoutManager(EshopProductListActivity.this, 2));
                // Grid mode uses only the grid item callback, so the details screen and the bottom
                // sheet can be reached only in list mode.
                adapter = new EshopProductListAdapter(EshopProductListActivity.this, products, gridListener);
                productsRV.setAdapter(adapter);
            });

            // Starts in list mode, which also builds the first adapter.
            toggleListBtn.performClick();
        }
        else
        {
            // With no products the toggle buttons get no listeners and adapter stays null.
            emptyTv.setVisibility(View.VISIBLE);
            productsRV.setVisibility(View.GONE);
        }
    }

    private void setupToolBar() {
        ImageView toolBarBackWhiteIV = findViewById(R.id.custom_toolbar_back);
        toolBarBackWhiteIV.setOnClickListener(v -> onBackPressed());
    }

    private final View.OnClickListener expandClickListener = v -> {
        // The position comes from the clicked view's tag, so that view must carry an Integer tag.
        int position = (Integer) v.getTag();
        EshopProduct product = products.get(position);

        AddEshopProductBottomSheetDialog.newInstance(product, new AddEshopItemToListListener() {
            @Override
            public void onOK(int quantity, EshopUnit unit) {
                // A null unit from the sheet becomes a null unit id in the request.
                String unitID = null;

                if(unit != null)
                    unitID = String.valueOf(unit.getUnitId());

                addItemToList(product, quantity, unitID);
            }
        }).show(getSupportFragmentManager(), "AddEshopProductBottomSheetDialog");
    };

    private final View.OnClickListener listClickListener = v -> {
        int position = (Integer) v.getTag();
        // Passes parentCategory rather than the child category, so the details header shows the
        // top category.
        startActivity(EshopProductDetailsActivity.createIntent(this, products.get(position), parentCategory, shoppingList));
    };

    private void addItemToList(EshopProduct product, int quantity, String unitID)
    {
        showWaitingDialog();

        SetListElementRequest request = new SetListElementRequest(
                shoppingList.getShoppingListId(),
                quantity,
                product.getProductCode(),
                true,
                unitID);

        ListService.setListElementToList(request, new ServiceListener<Void>() {
            @Override
            public void onServerCallSucceeded(Void response) {
                hideWaitingDialog();
                // Unlike the details screen, this screen stays open after a successful add.
                Toast.makeText(EshopProductListActivity.this,
                        getString(R.string.product_x_added_successfully_to_list_y, product.getProductName(),shoppingList.getListName()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onServerCallFailed(String error) {
                hideWaitingDialog();
                handleServerError(error);
            }
        });
    }

    /**
     * Runs the handler on the UI thread because it shows a dialog and later touches the adapter;
     * runOnUiThread runs it at once when already on that thread.
     */
    private final EshopGridProductItemView.EshopGridProductListener gridListener = (position, shoppingListQuantity, replaceQuantity) -> runOnUiThread(() -> addEshopProductFromGrid(position, shoppingListQuantity, replaceQuantity));

    private void addEshopProductFromGrid(int position, int shoppingListQuantity, boolean replaceQuantity)
    {
        showWaitingDialog();
        EshopProduct product = products.get(position);

        // Quantity and replaceQuantity are passed as the grid item gave them, with no unit id.
        SetListElementRequest request = new SetListElementRequest(
                shoppingList.getShoppingListId(),
                shoppingListQuantity,
                product.getProductCode(),
                replaceQuantity,
                null);

        ListService.setListElementToList(request, new ServiceListener<Void>() {
            @Override
            public void onServerCallSucceeded(Void response) {
                hideWaitingDialog();
                // Stores the quantity on the shared product so the grid shows it after the
                // refresh. This happens only on success, so a failed call leaves the shown
                // quantity unchanged.
                products.get(position).setQuantity(shoppingListQuantity);
                adapter.notifyDataSetChanged();
                // A true replaceQuantity gets the "added" message and false gets the "removed"
                // one.
                if(replaceQuantity)
                    Toast.makeText(EshopProductListActivity.this,
                        getString(R.string.product_x_added_successfully_to_list_y, product.getProductName(),shoppingList.getListName()), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(EshopProductListActivity.this,
                            getString(R.string.product_x_removed_successfully_to_list_y, product.getProductName(),shoppingList.getListName()), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onServerCallFailed(String error) {
                hideWaitingDialog();
                handleServerError(error);
            }
        });
    }
}
