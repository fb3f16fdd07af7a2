/*
 * Holds one shopping list's id, name and item count, either filled from XML by Simple XML or built
 * in code with the two-argument constructor.
 */
package com.lanvelia.mymarket.api.model.respones.lists.shoppinglists;

import java.io.Serializable;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import org.simpleframework.xml.Element;

/**
 * Also a Realm model: the legacy screens keep the lists in Realm.
 */
@RealmClass
public class ShoppingList implements Serializable, RealmModel
{
    @Element(name = "shoppingListId", required = false)
    private int shoppingListId;

    @Element(name = "listName", required = false)
    private String listName;

    /**
     * The XML element name is capitalised, ItemCount, and must match exactly.
     */
    @Element(name = "ItemCount", required = false)
    private int itemCount;

    public int getShoppingListId()
    {
        return shoppingListId;
    }

    public void setShoppingListId(int shoppingListId)
    {
        this.shoppingListId = shoppingListId;
    }

    public String getListName()
    {
        return listName;
    }

    public void setListName(String listName)
    {
        this.listName = listName;
    }

    public int getItemCount()
    {
        return itemCount;
    }

    public void setItemCount(int itemCount)
    {
        this.itemCount = itemCount;
    }

    /**
     * Leaves every field at its default: id 0, name null, count 0.
     */
    public ShoppingList()
    {
    }

    /**
     * Sets only the id and name; itemCount stays 0 until setItemCount is called.
     */
    public ShoppingList(int shoppingListId, String listName)
    {
        this.shoppingListId = shoppingListId;
        this.listName = listName;
    }
}
