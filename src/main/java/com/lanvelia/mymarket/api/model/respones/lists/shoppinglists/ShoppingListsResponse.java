/*
 * Maps the getShoppingLists SOAP envelope to a return code and a list of ShoppingList entries.
 * Both fields share the path to getShoppingListsResult, so they are read as siblings inside that
 * one element. Because the root is non-strict, other elements are skipped.
 */
package com.lanvelia.mymarket.api.model.respones.lists.shoppinglists;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of getShoppingLists: the user's lists.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class ShoppingListsResponse {

    // Optional: a reply without returnCode leaves this at 0.
    @Element(name = "returnCode", required = false)
    @Path("Body/getShoppingListsResponse/getShoppingListsResult")
    private int returnCode;

    // The lists come in a shoppingLists wrapper element with one shoppingList child per list. When
    // the wrapper is absent, the field keeps the empty ArrayList assigned here rather than
    // becoming null.
    @ElementList(name = "shoppingLists", entry = "shoppingList", inline = false, required = false)
    @Path("Body/getShoppingListsResponse/getShoppingListsResult")
    private List<ShoppingList> shoppingLists = new ArrayList<>();

    public int getReturnCode() {
        return returnCode;
    }

    // Returns the field itself, not a copy, so a caller that changes the list changes this
    // response.
    public List<ShoppingList> getShoppingLists() {
        return shoppingLists;
    }
}
