/*
 * Holds one extra store offer parsed by Simple XML: an ID, title, price text, unit text, photo URL
 * and return code. Price is kept as a string in whatever format the response sends. A Parcel
 * constructor restores all six fields.
 */
package com.lanvelia.mymarket.api.model.respones.getstoreoffers;

import android.os.Parcel;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class StoreOffer implements Serializable {

    @Element(name = "ExtraOfferID", required = false)
    private int extraOfferID;

    @Element(name = "ExtraOfferTitle", required = false)
    private  String extraOfferTitle;

    @Element(name = "Price", required = false)
    private String price;

    @Element(name = "UnitTypeText", required = false)
    private String unitTypeText;

    @Element(name = "PhotoUrl", required = false)
    private String photoUrl;

    @Element(name = "returnCode", required = false)
    private int returnCode;

    public StoreOffer() {
    }

    /**
     * The read order is ID, title, price, unit text, photo URL, return code; Parcel reads by
     * position, so the writer must match it.
     */
    protected StoreOffer(Parcel in) {
        extraOfferID = in.readInt();
        extraOfferTitle = in.readString();
        price  = in.readString();
        unitTypeText = in.readString();
        photoUrl = in.readString();
        returnCode = in.readInt();
    }

    public int getReturnCode() {
        return returnCode;
    }

    /**
     * Lets callers replace the parsed return code after parsing.
     */
    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
}
