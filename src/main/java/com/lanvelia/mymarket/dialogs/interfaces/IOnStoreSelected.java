/*
 * Reports the picked Shop through onStoreSelected, or a cancel through onCancel.
 */
package com.lanvelia.mymarket.dialogs.interfaces;

import com.lanvelia.mymarket.api.model.respones.stores.Shop;

public interface IOnStoreSelected {

    void onStoreSelected(Shop shop);
    void onCancel();
}
