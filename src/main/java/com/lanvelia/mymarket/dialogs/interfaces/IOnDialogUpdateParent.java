/*
 * Callback for dialogs that report only confirm or cancel, with no data.
 */
package com.lanvelia.mymarket.dialogs.interfaces;

public interface IOnDialogUpdateParent {

    void onOK();
    void onCancel();
}
