/*
 * Carries an address, subject, message and the chosen ShoppingList back through onOK, or a cancel.
 */
package com.lanvelia.mymarket.dialogs.interfaces;

import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;

public interface IOnSendEmailDialogUpdateParent {

    void onOK(String email, String subject, String message, ShoppingList selectedShoppingList);
    void onCancel();
}
