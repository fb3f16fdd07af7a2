/*
 * Holds one store's details parsed either from JSON by Gson or from XML by Simple XML, and exposes
 * them through read-only getters. Position data arrives only from JSON, nested in an inner object,
 * and the latitude and longitude getters fall back to 0 when that object is absent.
 */
package com.lanvelia.mymarket.api.model.respones.stores;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Gson model for a store entry; natural order sorts shops alphabetically by title. The Simple XML
 * mapping serves the legacy getShopsList reply; strict is off so the coordinates, not mapped for
 * XML, are skipped.
 */
@Root(strict = false)
public class Shop implements Serializable, Comparable<Shop> {

    /**
     * Nested JSON object under the coordinates key that holds lng and lat. It has no Simple XML
     * annotations, so XML parsing leaves the outer field null.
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
    @Element(name = "id", required = false)
    private int shopId;

    @SerializedName("title")
    @Element(name = "title", required = false)
    private String shopName;

    @SerializedName("address")
    @Element(name = "address", required = false)
    private String shopAddress1;

    @SerializedName("region")
    @Element(name = "region", required = false)
    private String shopCity;

    @SerializedName("phone")
    @Element(name = "phone", required = false)
    private String shopPhone;

    @SerializedName("email")
    @Element(name = "email", required = false)
    private String shopEmail;

    /**
     * Null when the JSON has no coordinates object or when the shop came from XML, which is why
     * both coordinate getters check it first.
     */
    @SerializedName("coordinates")
    private ShopCoordinates coordinates;

    @SerializedName("isgas")
    @Element(name = "isgas", required = false)
    boolean isGas;

    /**
     * Filled from the key named pickup, not one named delivery; isDelivery() returns it unchanged.
     */
    @SerializedName("pickup")
    @Element(name = "pickup", required = false)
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

    /**
     * Returns 0 when no coordinates were parsed, so callers cannot tell a missing position from a
     * real latitude of 0.
     */
    public double getShopLatitude() {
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

    /**
     * Uses String.compareTo, which orders by UTF-16 code units, so case matters: "Zeta" sorts
     * before "alpha". It throws NullPointerException if either title is null.
     */
    @Override
    public int compareTo(Shop shop) {
        return this.shopName.compareTo(shop.getShopName());
    }

    @SerializedName("description")
    @Element(name = "description", required = false)
    private String description;

    public String getDescription() {
        return description;
    }
}
