/*
 * Callback for a text-input dialog that reports either the entered text or a cancel.
 */
package com.lanvelia.mymarket.dialogs.interfaces;

public interface AddListListener {

	void onOK(String inputText);

	void onCancel();
}
