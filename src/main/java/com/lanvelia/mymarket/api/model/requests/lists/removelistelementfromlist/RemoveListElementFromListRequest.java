/*
 * Serialises, through Simple XML, a SOAP 1.2 request that deletes one element from a shopping
 * list. The session is read when the object is built. The element id and list id from the
 * constructor are written beside it inside a single removeListElementFromList element under the
 * body.
 */
package com.lanvelia.mymarket.api.model.requests.lists.removelistelementfromlist;

import com.lanvelia.mymarket.data.DataManager;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 envelope for removeListElementFromList: deletes one element of a list.
 */
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class RemoveListElementFromListRequest {

    // Read from the current user when the request is built, so a user must be signed in.
    @Element(name = "Session", required = false)
    @Path("soap12:Body/removeListElementFromList")
    private String session = DataManager.getInstance().getUser().getSession();

    @Element(name = "shoppingListElementId", required = false)
    @Path("soap12:Body/removeListElementFromList")
    private int shoppingListElementId;

    @Element(name = "shoppingListId", required = false)
    @Path("soap12:Body/removeListElementFromList")
    private int shoppingListId;

    // Takes the element id first and the list id second, the reverse of the check and uncheck
    // requests; both are ints, so a caller who swaps them gets no compile error.
    public RemoveListElementFromListRequest(int shoppingListElementId, int shoppingListId) {
        this.shoppingListElementId = shoppingListElementId;
        this.shoppingListId = shoppingListId;
    }
}
