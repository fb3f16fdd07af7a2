/*
 * Wraps a Shop as a map cluster item, so the maps clustering utility can place it by the shop's
 * latitude and longitude and label it with the shop's name, with no snippet.
 */
package com.lanvelia.mymarket.stores.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.lanvelia.mymarket.api.model.respones.stores.Shop;

public class StoreClusterItem implements ClusterItem {

    private Shop mShop;

    public StoreClusterItem(Shop shop) {
        this.mShop = shop;
    }

    @Override
    public LatLng getPosition() {
        // A new LatLng is built on each call, so after setShop the position reflects the new shop
        // at its next read.
        return new LatLng(mShop.getShopLatitude(), mShop.getShopLongitude());
    }

    @Override
    public String getTitle() {
        return mShop.getShopName();
    }

    @Override
    public String getSnippet() {
        return null;
    }

    public Shop getShop() {
        return mShop;
    }

    public void setShop(Shop shop) {
        this.mShop = shop;
    }
}
