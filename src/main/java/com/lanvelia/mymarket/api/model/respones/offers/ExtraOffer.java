/*
 * Maps one extra offer from XML with capitalised element names; only title, price and photo URL
 * have getters, so the id and unit type are parsed but not read here.
 */
package com.lanvelia.mymarket.api.model.respones.offers;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class ExtraOffer implements Serializable
{
    @Element(name = "ExtraOfferID", required = false)
    private int extraOfferID;

    @Element(name = "ExtraOfferTitle", required = false)
    private String extraOfferTitle;

    /**
     * The price stays a string exactly as received, and nothing here parses it as a number.
     */
    @Element(name = "Price", required = false)
    private String price;

    @Element(name = "UnitTypeText", required = false)
    private String unitTypeText;

    @Element(name = "PhotoUrl", required = false)
    private String photoUrl;

    public String getExtraOfferTitle()
    {
        return extraOfferTitle;
    }

    public String getPrice()
    {
        return price;
    }

    public String getPhotoUrl()
    {
        return photoUrl;
    }
}
