/*
 * Callback reporting a first and last name, an email and an integer choice on confirm, or a
 * cancel.
 */
package com.lanvelia.mymarket.dialogs.interfaces;

public interface IOnSendTipakiTsakmamDialogUpdateParent {

	void onOK(String firstName, String lastName, String email, int tipakiTsakmamChoice);

	void onCancel();
}
