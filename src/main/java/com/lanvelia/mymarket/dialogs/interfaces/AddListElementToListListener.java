/*
 * Callback returning an element name, quantity, unit and target shopping list on confirmation.
 */
package com.lanvelia.mymarket.dialogs.interfaces;

import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;

public interface AddListElementToListListener {

	void onOK(String elementName, int quantity, ShoppingList shoppingList, String unit);
}
