package com.lanvelia.mymarket.dialogs.interfaces;

/**
 * Callback for the add-list sheet; onOK carries the entered list name.
 */
public interface IOnBottonSheetAddListDialogUpdateParent {

    void onOK(String listName);
    void onCancel();
}
