package com.lanvelia.mymarket.api.model;

import com.lanvelia.mymarket.api.model.respones.lists.addlistelementtolist.AddListElementToListResponse;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.model.respones.smartliving.products.BrochureCategoryItem;

/**
 * Holder that groups a brochure category item, a shopping list and the response from adding an
 * element to a list.
 */
public class BrochureCategoryItemWithList {
    private BrochureCategoryItem mBrochureCategory;
    private ShoppingList mShoppingList;
    private AddListElementToListResponse mAddListElementToListResponseEnvelope;

    public BrochureCategoryItemWithList(BrochureCategoryItem brochureCategory, ShoppingList shoppingList, AddListElementToListResponse addListElementToListResponseEnvelope) {
        this.mBrochureCategory = brochureCategory;
        this.mShoppingList = shoppingList;
        this.mAddListElementToListResponseEnvelope = addListElementToListResponseEnvelope;
    }

    public BrochureCategoryItem getBrochureCategory() {
        return mBrochureCategory;
    }

    public void setBrochureCategory(BrochureCategoryItem brochureCategory) {
        this.mBrochureCategory = brochureCategory;
    }

    public ShoppingList getShoppingList() {
        return mShoppingList;
    }

    public void setShoppingList(ShoppingList shoppingList) {
        mShoppingList = shoppingList;
    }

    public AddListElementToListResponse getAddListElementToListResponseEnvelope() {
        return mAddListElementToListResponseEnvelope;
    }

    public void setAddListElementToListResponseEnvelope(AddListElementToListResponse addListElementToListResponseEnvelope) {
        mAddListElementToListResponseEnvelope = addListElementToListResponseEnvelope;
    }
}
