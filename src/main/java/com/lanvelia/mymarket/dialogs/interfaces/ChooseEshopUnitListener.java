/*
 * Callback delivering the unit string that was picked in a dialog.
 */
package com.lanvelia.mymarket.dialogs.interfaces;

public interface ChooseEshopUnitListener {

	void onOK(String unit);

}
