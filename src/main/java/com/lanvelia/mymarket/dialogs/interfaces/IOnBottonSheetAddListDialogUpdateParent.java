/*
 * Passes a new list's name back through onOK, or a cancel; extends AddListListener.
 */
package com.lanvelia.mymarket.dialogs.interfaces;

public interface IOnBottonSheetAddListDialogUpdateParent extends AddListListener {

    void onOK(String listName);
    void onCancel();
}
