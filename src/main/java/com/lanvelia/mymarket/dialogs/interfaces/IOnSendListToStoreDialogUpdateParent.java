/*
 * onOK passes an email, the chosen Shop and the ShoppingList to send to it; onCancel reports a
 * cancel.
 */
package com.lanvelia.mymarket.dialogs.interfaces;

import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.model.respones.stores.Shop;

public interface IOnSendListToStoreDialogUpdateParent {

    void onOK(String email, Shop metroStore, ShoppingList shoppingList);
    void onCancel();
}
