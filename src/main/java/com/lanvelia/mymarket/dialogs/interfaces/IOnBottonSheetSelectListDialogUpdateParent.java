/*
 * Returns the chosen ShoppingList through onOK; onCancel reports that nothing was chosen.
 */
package com.lanvelia.mymarket.dialogs.interfaces;

import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;

public interface IOnBottonSheetSelectListDialogUpdateParent {

    void onOK(ShoppingList selectedShoppingList);
    void onCancel();
}
