/*
 * Holds one category's id, title and subtitle together with a returnCode, all optional XML
 * elements bound by Simple XML, and moves them between Android components through a Parcel in a
 * fixed int, string, string, int order.
 */
package com.lanvelia.mymarket.api.model.respones.smartliving.categories;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;

public class SmartLivingCategory implements Parcelable {

    @Element(name = "smartLivingID", required = false)
    private int smartLivingID;
    @Element(name = "smartLivingTitle", required = false)
    private String smartLivingTitle;
    @Element(name = "smartLivingSubtitle", required = false)
    private String smartLivingSubtitle;
    /**
     * The returnCode element sits beside the category fields in the same XML item, so each parsed
     * category carries its own copy; if absent it stays 0.
     */
    @Element(name = "returnCode", required = false)
    private int returnCode;

    public SmartLivingCategory() {

    }

    /**
     * Sets all four fields, for building a category in code rather than from XML.
     */
    public SmartLivingCategory(int smartLivingID, String smartLivingTitle, String smartLivingSubtitle, int returnCode) {
        this.smartLivingID = smartLivingID;
        this.smartLivingTitle = smartLivingTitle;
        this.smartLivingSubtitle = smartLivingSubtitle;
        this.returnCode = returnCode;
    }

    /**
     * Field order here must match writeToParcel; swapping the two string reads would put the
     * subtitle in the title.
     */
    protected SmartLivingCategory(Parcel in) {
        this.smartLivingID = in.readInt();
        this.smartLivingTitle = in.readString();
        this.smartLivingSubtitle = in.readString();
        this.returnCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.smartLivingID);
        dest.writeString(this.smartLivingTitle);
        dest.writeString(this.smartLivingSubtitle);
        dest.writeInt(this.returnCode);
    }

    public int getSmartLivingID() {
        return smartLivingID;
    }

    public String getSmartLivingTitle() {
        return smartLivingTitle;
    }

    public String getSmartLivingSubtitle() {
        return smartLivingSubtitle;
    }

    public int getReturnCode() {
        return returnCode;
    }

    /**
     * returnCode is the only field with a setter, so it alone can change after construction.
     */
    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SmartLivingCategory> CREATOR = new Parcelable.Creator<SmartLivingCategory>() {
        @Override
        public SmartLivingCategory createFromParcel(Parcel source) {
            return new SmartLivingCategory(source);
        }

        @Override
        public SmartLivingCategory[] newArray(int size) {
            return new SmartLivingCategory[size];
        }
    };


}
