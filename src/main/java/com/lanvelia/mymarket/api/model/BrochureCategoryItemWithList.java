/*
 * Bundles a brochure category item, a shopping list and the response to adding an element to a
 * list into one value, so the three can be passed around together. The constructor sets all three,
 * and plain getters and setters read or replace each one independently. Nothing checks for null,
 * so any part may be missing.
 */
package com.lanvelia.mymarket.api.model;

import com.lanvelia.mymarket.api.model.respones.lists.addlistelementtolist.AddListElementToListResponse;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.model.respones.smartliving.products.BrochureCategoryItem;

/**
 * Mutable and without its own equals or hashCode, so two instances holding the same parts are
 * still different objects.
 */
public class BrochureCategoryItemWithList {
    private BrochureCategoryItem mBrochureCategoryItem;
    private ShoppingList mShoppingList;
    private AddListElementToListResponse mAddListElementToListResponseEnvelope;

    public BrochureCategoryItemWithList(BrochureCategoryItem brochureCategoryItem, ShoppingList shoppingList, AddListElementToListResponse addListElementToListResponseEnvelope) {
        this.mBrochureCategoryItem = brochureCategoryItem;
        this.mShoppingList = shoppingList;
        this.mAddListElementToListResponseEnvelope = addListElementToListResponseEnvelope;
    }

    public BrochureCategoryItem getBrochureCategoryItem() {
        return mBrochureCategoryItem;
    }

    public void setBrochureCategoryItem(BrochureCategoryItem brochureCategoryItem) {
        this.mBrochureCategoryItem = brochureCategoryItem;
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
