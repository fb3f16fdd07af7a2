/*
 * Passes back an element name, quantity and unit id, or a cancel.
 */
package com.lanvelia.mymarket.dialogs.interfaces;

public interface IOnBottonSheetAddListElemetDialogUpdateParent {

    void onOK(String listElementName, float quantity, int listUnitId);
    void onCancel();
}
