/*
 * Single callback asking the receiver to open navigation to the given Shop.
 */
package com.lanvelia.mymarket.dialogs.interfaces;

import com.lanvelia.mymarket.api.model.respones.stores.Shop;

public interface IOnOpenMapForNavigation {

    void onOpenMapForNavigation(Shop shop);
}
