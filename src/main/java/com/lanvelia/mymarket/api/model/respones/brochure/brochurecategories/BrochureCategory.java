package com.lanvelia.mymarket.api.model.respones.brochure.brochurecategories;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;

/**
 * The type Brochure category.
 */
public class BrochureCategory implements Parcelable {

    @Element(name = "categoryID", required = false)
    private int categoryID;

    @Element(name = "categoryName", required = false)
    private String categoryName;

    @Element(name = "categoryFullName", required = false)
    private String categoryFullName;

    @Element(name = "categoryColor", required = false)
    private String categoryColor;

    @Element(name = "categoryIcon", required = false)
    private String categoryIcon;

    /**
     * Gets category id.
     *
     * @return the category id
     */
    public int getCategoryID() {
        return categoryID;
    }

    /**
     * Gets category name.
     *
     * @return the category name
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Gets category full name.
     *
     * @return the category full name
     */
    public String getCategoryFullName() {
        return categoryFullName;
    }

    /**
     * Gets category color.
     *
     * @return the category color
     */
    public String getCategoryColor() {
        return categoryColor;
    }

    /**
     * Instantiates a new Brochure category.
     */
    public BrochureCategory() {

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no CONTENTS_FILE_DESCRIPTOR flag.
        return 0;
    }

    /**
     * Gets category icon.
     *
     * @return the category icon
     */
    public String getCategoryIcon() {
        return categoryIcon;
    }

    /**
     * Instantiates a new Brochure category.
     *
     * @param in the in
     */
    protected BrochureCategory(Parcel in) {
        // The read order must match writeToParcel exactly (int, name, full name, color, icon),
        // because a Parcel is read back in sequence.
        this.categoryID = in.readInt();
        this.categoryName = in.readString();
        this.categoryFullName = in.readString();
        this.categoryColor = in.readString();
        this.categoryIcon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the Parcel constructor; adding a field means adding
        // it at the same place in both.
        dest.writeInt(this.categoryID);
        dest.writeString(this.categoryName);
        dest.writeString(this.categoryFullName);
        dest.writeString(this.categoryColor);
        dest.writeString(this.categoryIcon);
    }

    /**
     * The constant CREATOR.
     */
    public static final Parcelable.Creator<BrochureCategory> CREATOR = new Parcelable.Creator<BrochureCategory>() {
        @Override
        public BrochureCategory createFromParcel(Parcel in) {
            // Called by the Android framework when a BrochureCategory is read back from a Parcel,
            // for example from Intent extras.
            return new BrochureCategory(in);
        }

        @Override
        public BrochureCategory[] newArray(int size) {
            return new BrochureCategory[size];
        }
    };
}
