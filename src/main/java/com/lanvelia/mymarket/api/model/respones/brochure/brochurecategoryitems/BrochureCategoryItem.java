/*
 * Holds one brochure item read from XML by Simple XML field bindings, and lets Android pass it
 * between components by writing its six fields into a Parcel and reading them back in the same
 * order through CREATOR and the Parcel constructor.
 */
package com.lanvelia.mymarket.api.model.respones.brochure.brochurecategoryitems;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;

public class BrochureCategoryItem implements Parcelable {

    /**
     * Each element is optional, so an absent one leaves the field at its Java default: 0 for the
     * id, 0.0f for the price, null for the strings.
     */
    @Element(name = "brochureItemId", required = false)
    private int brochureItemId;
    @Element(name = "brochureItemName", required = false)
    private String brochureItemName;
    @Element(name = "brochureItemPrice", required = false)
    private float brochureItemPrice;
    @Element(name = "brochureItemUnitType", required = false)
    private String brochureItemUnitType;
    @Element(name = "brochureItemUnitText", required = false)
    private String brochureItemUnitText;
    @Element(name = "brochureItemPhotoUrl", required = false)
    private String brochureItemPhotoUrl;

    /**
     * Simple XML instantiates through this no-argument constructor and then fills the annotated
     * fields directly, so no setters are needed.
     */
    public BrochureCategoryItem() {
    }

    public String getBrochureItemName() {
        return brochureItemName;
    }

    public float getBrochureItemPrice() {
        return brochureItemPrice;
    }

    public String getBrochureItemUnitText() {
        return brochureItemUnitText;
    }

    public String getBrochureItemPhotoUrl() {
        return brochureItemPhotoUrl;
    }

    /**
     * Must read in the exact order writeToParcel writes (int, string, float, string, string,
     * string); moving one call shifts every later value into the wrong field.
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
    public int describeContents() {
        return 0;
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

    /**
     * Android finds this public static field by name when unparceling; createFromParcel hands the
     * Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<BrochureCategoryItem> CREATOR = new Parcelable.Creator<BrochureCategoryItem>() {
        @Override
        public BrochureCategoryItem createFromParcel(Parcel source) {
            return new BrochureCategoryItem(source);
        }

        @Override
        public BrochureCategoryItem[] newArray(int size) {
            return new BrochureCategoryItem[size];
        }
    };

}
