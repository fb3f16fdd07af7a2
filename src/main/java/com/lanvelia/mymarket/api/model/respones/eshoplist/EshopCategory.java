/*
 * Models one node of a category tree. Simple XML fills the flat fields of a single category, while
 * children are attached afterwards through setChildCategories, because the child list has no XML
 * mapping. hasChildren reports whether that list holds any entries.
 */
package com.lanvelia.mymarket.api.model.respones.eshoplist;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;

public class EshopCategory implements Serializable
{
    @Element(name = "categoryid", required = false)
    private int categoryId;

    @Element(name = "categoryImage", required = false)
    private String categoryImage;

    @Element(name = "categoryName", required = false)
    private String categoryName;

    @Element(name= "categoryLevel", required = false)
    private int categoryLevel;

    @Element(name = "returnCode", required = false)
    private int returnCode;

    /**
     * Starts as an empty list, so hasChildren returns false before any children are set. Passing
     * null to the setter would make hasChildren throw.
     */
    private ArrayList<EshopCategory> childCategories = new ArrayList<>();

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * The primitive is boxed on return, so callers get a non-null Integer, which is 0 when the
     * element was absent.
     */
    public Integer getCategoryId() {
        return categoryId;
    }

    public ArrayList<EshopCategory> getChildCategories() {
        return childCategories;
    }

    public void setChildCategories(ArrayList<EshopCategory> childCategories) {
        this.childCategories = childCategories;
    }

    public boolean hasChildren(){
        return !childCategories.isEmpty();
    }

    public int getCategoryLevel() {
        return categoryLevel;
    }
}
