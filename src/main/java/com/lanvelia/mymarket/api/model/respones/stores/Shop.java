package com.lanvelia.mymarket.api.model.respones.stores;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for a store entry; natural order sorts shops alphabetically by title.
 */
public class Shop implements Serializable, Comparable<Shop> {

    /**
     * Holds the JSON "coordinates" object; when it is absent the field stays null and the getters
     * fall back to zero.
     */
    private class ShopCoordinates implements Serializable {

        public ShopCoordinates() {

        }

        @SerializedName("lng")
        public double longitude;

        @SerializedName("lat")
        public double latitude;

    }

    @SerializedName("id")
    private int shopId;

    @SerializedName("title")
    private String shopName;

    @SerializedName("address")
    private String shopAddress1;

    @SerializedName("region")
    private String shopCity;

    @SerializedName("phone")
    private String shopPhone;

    @SerializedName("email")
    private String shopEmail;

    @SerializedName("coordinates")
    private ShopCoordinates coordinates;

    @SerializedName("isgas")
    boolean isGas;

    @SerializedName("pickup")
    boolean isDelivery;

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopAddress1() {
        return shopAddress1;
    }

    public String getShopCity() {
        return shopCity;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public String getShopEmail() {
        return shopEmail;
    }

    public double getShopLatitude() {
        // A missing coordinates object yields 0.0, so callers cannot tell it apart from a real
        // point at latitude 0.
        return coordinates != null ? coordinates.latitude : 0d;
    }

    public double getShopLongitude() {
        return coordinates != null ? coordinates.longitude : 0d;
    }

    public boolean isGas() {
        return isGas;
    }

    public boolean isDelivery() {
        return isDelivery;
    }

    @Override
    public int compareTo(Shop shop) {
        // Throws NullPointerException if this shop has no title; the comparison is case-sensitive
        // and not locale-aware.
        return this.shopName.compareTo(shop.getShopName());
    }

    @SerializedName("description")
    private String description;

    public String getDescription() {
        return description;
    }
}
