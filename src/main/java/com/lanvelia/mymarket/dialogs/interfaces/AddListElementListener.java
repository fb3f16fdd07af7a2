/*
 * Callback delivering a new list element and whether to also create the list online.
 */
package com.lanvelia.mymarket.dialogs.interfaces;

import com.lanvelia.mymarket.api.model.respones.lists.listelements.ShoppingListElement;

public interface AddListElementListener {

	void onOK(ShoppingListElement newListElement, boolean alsoCreateListOnline);
}
