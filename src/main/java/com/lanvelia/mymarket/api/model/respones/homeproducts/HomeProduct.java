/*
 * Describes one home-screen entry parsed by Simple XML. It combines a product promotion (title,
 * name, image, prices, unit labels, discount) with an optional special banner (title, image,
 * button text, link, active flag) and a carousel identifier. Prices arrive as strings, and several
 * fields take differently named elements, for example homePromoPriceNew fills homePromoPrice and
 * homePromoPercent fills discount. The original and unit price getters trim surrounding
 * whitespace, and the carousel getter substitutes an empty string for null.
 */
package com.lanvelia.mymarket.api.model.respones.homeproducts;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * These class-level names are what the parser uses when this type is read as a root or as a nested
 * entry; strict = false skips elements without a matching field.
 */
@Root(name = "getHomePromosResponse", strict = false)
@Element(name = "homeProduct")
public class HomeProduct implements Serializable {

    @Element(name = "homePromoID", required = false)
    private int homePromoID;

    @Element(name = "homePromoTitle", required = false)
    private String homePromoTitle;

    @Element(name = "homePromoName", required = false)
    private String homePromoName;

    @Element(name = "homePromoImageURL", required = false)
    private String homePromoImageURL;

    @Element(name = "homePromoPriceNew", required = false)
    private String homePromoPrice;

    @Element(name = "returnCode", required = false)
    private int returnCode;

    @Element(name = "specialTitle", required = false)
    private String specialTitle;

    @Element(name = "specialImageURL", required =  false)
    private String specialImageURL;

    @Element(name = "specialButtonText", required = false)
    private String specialButtonText;

    @Element(name = "specialURL", required =  false)
    private String specialURL;

    /**
     * An absent element leaves this false, so the banner reads as inactive.
     */
    @Element(name = "specialIsActive", required =  false)
    private boolean specialIsActive;

    @Element(name = "carouselIdentifier", required =  false)
    private String carouselIdentifier;

    @Element(name = "productCode", required =  false)
    private String productCode;

    /**
     * Comes from homePromoPriceOriginal; its getter returns the trimmed text.
     */
    @Element(name = "homePromoPriceOriginal", required = false)
    private String homePromoInitPrice;

    /**
     * The "Main" elements feed the unit-price fields: homePromoPriceMain here and
     * homePromoPriceMainOriginal below.
     */
    @Element(name = "homePromoPriceMain", required = false)
    private String homePromoUnitPrice;


    @Element(name = "homePromoPriceMainOriginal", required = false)
    private String homePromoInitUnitPrice;

    @Element(name = "homePromoUnitText", required = false)
    private String homePromoUnitPriceLabel;

    @Element(name = "homePromoUnitTextOriginal", required = false)
    private String homePromoInitUnitPriceLabel;

    /**
     * The percentage is kept as text, exactly as sent.
     */
    @Element(name = "homePromoPercent", required = false)
    private String discount;

    @Element(name = "productAllowedForm", required = false)
    private String productAllowedForm;



    public HomeProduct () {}



    public String getHomePromoTitle() {
        return homePromoTitle;
    }

    public String getHomePromoName() {
        return homePromoName;
    }

    public String getHomePromoImageURL() {
        return homePromoImageURL;
    }

    public String getHomePromoPrice() {
        return homePromoPrice;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getSpecialTitle() {
        return specialTitle;
    }

    public String getSpecialImageURL() {
        return specialImageURL;
    }

    public String getSpecialButtonText() {
        return specialButtonText;
    }

    public String getSpecialURL() {
        return specialURL;
    }

    public boolean isSpecialIsActive() {
        return specialIsActive;
    }

    public String getCarouselIdentifier() {
        // Returns "" in place of null, so callers can compare or group by it without a null check;
        // an entry lacking the element yields "".
        if (carouselIdentifier != null) {
            return carouselIdentifier;
        } else {
            return "";
        }
    }

    public String getProductCode() {
        return productCode;
    }

    public String getHomePromoInitPrice() {
        // trim strips leading and trailing whitespace, so " 3,50 " becomes "3,50". The element
        // must have been present, since trimming a null field throws NullPointerException.
        return homePromoInitPrice.trim();
    }


    /**
     * Applies the same trimming to the homePromoPriceMain value, with the same need for the
     * element to be present.
     */
    public String getHomePromoUnitPrice() { return  homePromoUnitPrice.trim();}

    /**
     * Trims the homePromoPriceMainOriginal value; a missing element leaves the field null, and the
     * call then throws.
     */
    public String getHomePromoInitUnitPrice() {
        return homePromoInitUnitPrice.trim();
    }

    public String getHomePromoUnitPriceLabel() {
        return homePromoUnitPriceLabel;
    }

    public String getHomePromoInitUnitPriceLabel() {
        return homePromoInitUnitPriceLabel;
    }

    public String getDiscount() {
        return discount;
    }

    public String getProductAllowedForm() {
        return productAllowedForm;
    }
}
