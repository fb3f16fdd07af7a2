/*
 * Callback carrying an email address, subject, message and the shopping list to send.
 */
package com.lanvelia.mymarket.dialogs.interfaces;

import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;

public interface SendEmailListener {

    void onOK(String email, String subject, String message, ShoppingList shoppingList);
}
