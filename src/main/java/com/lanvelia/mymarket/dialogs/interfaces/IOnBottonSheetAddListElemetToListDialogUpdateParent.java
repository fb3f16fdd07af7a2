/*
 * Like the element callback, but onOK also carries the ShoppingList that receives the element.
 */
package com.lanvelia.mymarket.dialogs.interfaces;

import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;

public interface IOnBottonSheetAddListElemetToListDialogUpdateParent {

    void onOK(String listElementName, float quantity, int listUnitId, ShoppingList shoppingList);
    void onCancel();
}
