/*
 * Maps one entry of a user's own shopping list from XML: ids, name, price, unit text, photo and a
 * checked flag. Unlike ShoppingListElement, this checked state is a boolean read straight from the
 * IsChecked element and set directly.
 */
package com.lanvelia.mymarket.api.model.respones.lists.mylistelements;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class MyShoppingListElement implements Serializable
{
    @Element(name = "shoppingListElementId", required = false)
    private int shoppingListElementId;

    @Element(name = "shoppingListId", required = false)
    private int shoppingListId;

    @Element(name = "shoppingListElementName", required = false)
    private String shoppingListElementName;

    /**
     * isPercent is kept as the raw string from the response, and nothing here turns it into a
     * boolean or number.
     */
    @Element(name = "isPercent", required = false)
    private String isPercent;

    /**
     * A missing unitPrice element leaves 0.0f, which getUnitPrice returns unchanged.
     */
    @Element(name = "unitPrice", required = false)
    private float unitPrice;

    @Element(name = "unitTypeText", required = false)
    private String unitTypeText;

    @Element(name = "photoUrl", required = false)
    private String photoUrl;

    @Element(name = "IsChecked", required = false)
    private boolean isChecked;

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

    public String getPhotoUrl()
    {
        return photoUrl;
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setChecked(boolean checked)
    {
        isChecked = checked;
    }

    public float getUnitPrice()
    {
        return unitPrice;
    }

    public String getIsPercent()
    {
        return isPercent;
    }
}
