/*
 * Callback with no arguments, invoked when a delete is confirmed.
 */
package com.lanvelia.mymarket.dialogs.interfaces;

public interface DeleteListListener {


    void onOK();
}
