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
    private AddListElementToListResponse mAddListElementToListResponeEnvelop;

    public BrochureCategoryItemWithList(BrochureCategoryItem brochureCategory, ShoppingList shoppingList, AddListElementToListResponse addListElementToListResponeEnvelop) {
        this.mBrochureCategory = brochureCategory;
        this.mShoppingList = shoppingList;
        this.mAddListElementToListResponeEnvelop = addListElementToListResponeEnvelop;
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

    public AddListElementToListResponse getAddListElementToListResponeEnvelop() {
        return mAddListElementToListResponeEnvelop;
    }

    public void setAddListElementToListResponeEnvelop(AddListElementToListResponse addListElementToListResponeEnvelop) {
        mAddListElementToListResponeEnvelop = addListElementToListResponeEnvelop;
    }
}
