/*
 * Holds one product item read from XML by Simple XML with the same element names as the
 * brochure-package class of this name, adds a full constructor and a unit-type getter, and writes
 * its six fields into a Parcel in the order the Parcel constructor reads them.
 */
package com.lanvelia.mymarket.api.model.respones.smartliving.products;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;

public class BrochureCategoryItem implements Parcelable {

    @Element(name = "brochureItemId", required = false)
    private int brochureItemId;
    @Element(name = "brochureItemName", required = false)
    private String brochureItemName;
    /**
     * A float price is stored as the nearest binary value, so 1.10 becomes about 1.1000000238;
     * display code should round rather than print it raw.
     */
    @Element(name = "brochureItemPrice", required = false)
    private float brochureItemPrice;
    @Element(name = "brochureItemUnitType", required = false)
    private String brochureItemUnitType;
    @Element(name = "brochureItemUnitText", required = false)
    private String brochureItemUnitText;
    @Element(name = "brochureItemPhotoUrl", required = false)
    private String brochureItemPhotoUrl;

    /**
     * Needed by Simple XML, which creates the object first and then fills the annotated fields.
     */
    public BrochureCategoryItem()
    {

    }

    /**
     * Takes arguments in the same order as the Parcel layout: id, name, price, unit type, unit
     * text, photo URL.
     */
    public BrochureCategoryItem(int brochureItemId, String brochureItemName, float brochureItemPrice, String brochureItemUnitType, String brochureItemUnitText, String brochureItemPhotoUrl) {
        this.brochureItemId = brochureItemId;
        this.brochureItemName = brochureItemName;
        this.brochureItemPrice = brochureItemPrice;
        this.brochureItemUnitType = brochureItemUnitType;
        this.brochureItemUnitText = brochureItemUnitText;
        this.brochureItemPhotoUrl = brochureItemPhotoUrl;
    }

    /**
     * Reads int, string, float, string, string, string, mirroring writeToParcel call for call.
     */
    protected BrochureCategoryItem(Parcel in) {
        this.brochureItemId = in.readInt();
        this.brochureItemName = in.readString();
        this.brochureItemPrice = in.readFloat();
        this.brochureItemUnitType = in.readString();
        this.brochureItemUnitText = in.readString();
        this.brochureItemPhotoUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.brochureItemId);
        dest.writeString(this.brochureItemName);
        dest.writeFloat(this.brochureItemPrice);
        dest.writeString(this.brochureItemUnitType);
        dest.writeString(this.brochureItemUnitText);
        dest.writeString(this.brochureItemPhotoUrl);
    }

    public String getBrochureItemName() {
        return brochureItemName;
    }

    public float getBrochureItemPrice() {
        return brochureItemPrice;
    }

    public String getBrochureItemUnitType() {
        return brochureItemUnitType;
    }

    public String getBrochureItemUnitText() {
        return brochureItemUnitText;
    }

    public String getBrochureItemPhotoUrl() {
        return brochureItemPhotoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Though it shares a simple name with the brochure-package class, this CREATOR builds only
     * this package's type, so callers must import the right one.
     */
    public static final Creator<BrochureCategoryItem> CREATOR = new Creator<BrochureCategoryItem>() {
        @Override
        public BrochureCategoryItem createFromParcel(Parcel in) {
            return new BrochureCategoryItem(in);
        }

        @Override
        public BrochureCategoryItem[] newArray(int size) {
            return new BrochureCategoryItem[size];
        }
    };


}
