/*
 * Maps one shopping-list item from an XML response through Simple XML annotations, with its ids,
 * name, quantity, unit and product code. The checked state is not stored as its own flag: it is
 * read and written through the numeric element status. A separate boolean that is not mapped holds
 * checkbox selection in memory only. Every mapped element is optional, so a missing one leaves its
 * field at 0 or null.
 */
package com.lanvelia.mymarket.api.model.respones.lists.listelements;

import java.io.Serializable;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false makes the parser skip XML elements this class does not map, rather than fail on
 * them. Also a Realm model: the legacy screens keep list elements in Realm, keyed on the server's
 * element id.
 */
@Root(strict = false)
@RealmClass
public class ShoppingListElement implements Serializable, RealmModel
{
    @PrimaryKey
    @Element(name = "shoppingListElementId", required = false)
    private int shoppingListElementId;

    @Element(name = "shoppingListId", required = false)
    private int shoppingListId;

    @Element(name = "shoppingListElementName", required = false)
    private String shoppingListElementName;

    @Element(name = "shoppingListElementStatus", required = false)
    private int shoppingListElementStatus;

    @Element(name = "quantity", required = false)
    private int quantity;

    private boolean isCheckboxSelected;

    @Element(name = "productMeasurementUnit", required = false)
    private String productMeasurementUnit;

    @Element(name = "ProductCode", required = false)
    private String productCode;

    @Element(name = "productSelectedAllowedFormId", required = false)
    private String productSelectedAllowedFormId;

    private boolean isChecked;

    // Not mapped from XML: set by the legacy screens, which order their Realm rows by position.
    private int position;

    private int listUnitId;

    private String productBarCode;

    // Needed by the XML parser and by Realm.
    public ShoppingListElement()
    {
    }

    /**
     * Built by the legacy screens from the id the server gave a new element. The quantity is kept
     * as a whole number.
     */
    public ShoppingListElement(int shoppingListElementId, int shoppingListId, String shoppingListElementName,
                               boolean checked, int position, float quantity, int listUnitId)
    {
        this.shoppingListElementId = shoppingListElementId;
        this.shoppingListId = shoppingListId;
        this.shoppingListElementName = shoppingListElementName;
        setChecked(checked);
        this.position = position;
        this.quantity = (int) quantity;
        this.listUnitId = listUnitId;
    }

    /**
     * As above, for a scanned product, with its code, barcode and checkbox selection.
     */
    public ShoppingListElement(int shoppingListElementId, int shoppingListId, String shoppingListElementName,
                               boolean checked, int position, float quantity, int listUnitId,
                               String productCode, String productBarCode, boolean checkboxSelected)
    {
        this(shoppingListElementId, shoppingListId, shoppingListElementName, checked, position, quantity, listUnitId);
        this.productCode = productCode;
        this.productBarCode = productBarCode;
        this.isCheckboxSelected = checkboxSelected;
    }

    public int getShoppingListElementId()
    {
        return shoppingListElementId;
    }

    public void setShoppingListElementId(int shoppingListElementId)
    {
        this.shoppingListElementId = shoppingListElementId;
    }

    public int getShoppingListId()
    {
        return shoppingListId;
    }

    public void setShoppingListId(int shoppingListId)
    {
        this.shoppingListId = shoppingListId;
    }

    public String getShoppingListElementName()
    {
        return shoppingListElementName;
    }

    public void setShoppingListElementName(String shoppingListElementName)
    {
        this.shoppingListElementName = shoppingListElementName;
    }


    /**
     * True only when the status is exactly 1; a status of 0, any other value, or a missing element
     * (default 0) reads as unchecked.
     */
    public boolean isChecked()
    {
        if (shoppingListElementStatus == 1)
            return true;
        else
            return false;
    }

    /**
     * Writes the state back as status 1 or 0, so a status such as 2 from the server is replaced
     * after any call.
     */
    public void setChecked(boolean checked)
    {
        if (checked)
            this.shoppingListElementStatus= 1;
        else
            this.shoppingListElementStatus = 0;
    }

    public int getQuantity()
    {
        return quantity;
    }

    public void setQuantity(int quantity)
    {
        this.quantity = quantity;
    }

    public boolean isCheckboxSelected()
    {
        return isCheckboxSelected;
    }

    public void setCheckboxSelected(boolean checkboxSelected)
    {
        isCheckboxSelected = checkboxSelected;
    }


    public String getProductMeasurementUnit()
    {
        return productMeasurementUnit;
    }

    public String getProductCode()
    {
        return productCode;
    }

    public String getProductSelectedAllowedFormId()
    {
        return productSelectedAllowedFormId;
    }
}
