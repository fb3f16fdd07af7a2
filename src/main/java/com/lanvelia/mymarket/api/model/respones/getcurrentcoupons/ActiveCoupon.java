/*
 * Represents one coupon entry parsed by Simple XML, where the element names are capitalized except
 * for pid. Besides the no-argument constructor the parser uses, an instance can be built directly
 * from values or restored from a Parcel. The fields are only read after construction.
 */
package com.lanvelia.mymarket.api.model.respones.getcurrentcoupons;

import android.os.Parcel;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class ActiveCoupon implements Serializable {

    @Element(name = "PromoTitle", required = false)
    private String promoTitle;

    @Element(name = "PromoDescription", required = false)
    private String promoDescription;

    @Element(name = "PhotoUrl", required = false)
    private String photoUrl;

    @Element(name = "CouponUrl", required = false)
    private String couponUrl;

    /**
     * Element names are case sensitive, so this lower-case name must match the response exactly.
     */
    @Element(name = "pid", required = false)
    private int pid;



    public ActiveCoupon() {}

    /**
     * Sets the five mapped fields from the matching arguments.
     */
    public ActiveCoupon(String promoTitle, String promoDescription, String photoUrl, String couponUrl, int pid, int id) {
        this.promoTitle = promoTitle;
        this.promoDescription = promoDescription;
        this.photoUrl = photoUrl;
        this.couponUrl = couponUrl;
        this.pid = pid;
    }

    /**
     * Reads four strings then one int, in field declaration order; any writer must emit the values
     * in that same order.
     */
    protected ActiveCoupon(Parcel in) {
        promoTitle = in.readString();
        promoDescription = in.readString();
        photoUrl = in.readString();
        couponUrl = in.readString();
        pid = in.readInt();
    }

    public String getPromoTitle() {
        return promoTitle;
    }

    public String getPromoDescription() {
        return promoDescription;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public int getPid() {
        return pid;
    }
}
