/*
 * Holds one category entry parsed by Simple XML from optional child elements: missing ints read as
 * 0 and missing strings as null. Color has no XML mapping and is filled only through its setter.
 * Description and return code can also be replaced after parsing. A Parcel constructor rebuilds
 * the mapped fields.
 */
package com.lanvelia.mymarket.api.model.respones.defaultadditems;

import android.os.Parcel;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class DefaultCategory implements Serializable {

    @Element(name = "elementID", required = false)
    private int elementID;

    @Element(name = "description",required = false)
    private String description;

    @Element(name = "parentID", required = false)
    private int parentID;

    @Element(name = "returnCode",required = false)
    private int returnCode;

    @Element(name = "mainID", required = false)
    private int mainID;

    @Element(name = "categoryIcon",required = false)
    private String categoryIcon;


    /**
     * Without an Element annotation the parser leaves this null until setColor is called.
     */
    private String color;


    public DefaultCategory () {}



    /**
     * The read order is main ID, element ID, description, icon, parent ID, return code; a writer
     * must use the same order, since Parcel reads by position. Color is not restored.
     */
    protected DefaultCategory (Parcel in) {

        mainID = in.readInt();
        elementID = in.readInt();
        description = in.readString();
        categoryIcon = in.readString();
        parentID = in.readInt();
        returnCode = in.readInt();

    }

    public int getElementID() {
        return elementID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getParentID() {
        return parentID;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getMainID() {
        return mainID;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
