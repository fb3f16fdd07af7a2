/*
 * Maps the getListElements reply into a return code and the ShoppingListElement entries, both read
 * from getListElementsResult; the elements come as shoppingListElement children of a
 * shoppingListElements wrapper.
 */
package com.lanvelia.mymarket.api.model.respones.lists.listelements;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of getListElements: the elements of one shopping list.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class ListElementsResponse {

    // 0 when the reply has no returnCode.
    @Element(name = "returnCode", required = false)
    @Path("Body/getListElementsResponse/getListElementsResult")
    private int returnCode;

    // Keeps its empty ArrayList when the wrapper is missing, so an empty shopping list and a reply
    // without elements look the same to callers.
    @ElementList(name = "shoppingListElements", entry = "shoppingListElement", inline = false, required = false)
    @Path("Body/getListElementsResponse/getListElementsResult")
    private List<ShoppingListElement> shoppingListElements = new ArrayList<>();

    public int getReturnCode() {
        return returnCode;
    }

    public List<ShoppingListElement> getShoppingListElements() {
        return shoppingListElements;
    }
}
