/*
 * Hands the edited ShoppingListElement back through onOK, or reports a cancel through onCancel.
 */
package com.lanvelia.mymarket.dialogs.interfaces;

import com.lanvelia.mymarket.api.model.respones.lists.listelements.ShoppingListElement;

public interface IOnBottonSheetEditListElementDialogUpdateParent {

    void onOK(ShoppingListElement shoppingListElement);
    void onCancel();
}
