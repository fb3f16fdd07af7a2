/*
 * Callback delivering the shopping list picked in a dialog.
 */
package com.lanvelia.mymarket.dialogs.interfaces;

import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;

public interface ListPickerDialogListener {

    void onOK(ShoppingList shoppingList);
}
