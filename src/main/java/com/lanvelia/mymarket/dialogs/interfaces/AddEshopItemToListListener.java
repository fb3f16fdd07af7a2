/*
 * Callback receiving the chosen quantity and e-shop unit when a dialog is confirmed.
 */
package com.lanvelia.mymarket.dialogs.interfaces;

import com.lanvelia.mymarket.api.model.respones.eshoplist.EshopUnit;

public interface AddEshopItemToListListener {

	void onOK(int quantity, EshopUnit eshopUnit);
}
