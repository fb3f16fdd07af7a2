package com.lanvelia.mymarket.api.model.requests.lists.editlistelement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * The type Edit list element request.
 */
@NamespaceList({
        // Default namespace with no prefix, so the inner editListElement elements go out in the
        // service namespace while soap12 marks only the envelope parts.
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.shop.example/webservives")
})
@Root(name = "soap12:Envelope")
public class EditListElementRequest {

    // Every field shares the Body/editListElement path, so Simple XML nests all of them under one
    // operation element inside the SOAP body.
    @Element(name = "shoppingListElementId", required = false)
    @Path("soap12:Body/editListElement")
    private int shoppingListElementId;

    // required = false does not let an int be left out: a primitive always holds a value, so an
    // unset id goes out as 0.
    @Element(name = "shoppingListId", required = false)
    @Path("soap12:Body/editListElement")
    private int shoppingListId;

    @Element(name = "shoppingListElementName", required = false)
    @Path("soap12:Body/editListElement")
    private String shoppingListElementName;

    @Element(name = "position", required = false)
    @Path("soap12:Body/editListElement")
    private int position;

    @Element(name = "listUnitId", required = false)
    @Path("soap12:Body/editListElement")
    private int listUnitId;

    // Written as a float, so fractional quantities pass through; the text form follows Simple
    // XML's float conversion.
    @Element(name = "quantity", required = false)
    @Path("soap12:Body/editListElement")
    private float quantity;

    // Capital S in "Session" differs from the lower-case names beside it; element names are
    // case-sensitive, so the name must stay as written.
    @Element(name = "Session", required = false)
    @Path("soap12:Body/editListElement")
    private String session;

    /**
     * Instantiates a new Edit list element request.
     *
     * @param shoppingListElementId   the shopping list element id
     * @param shoppingListId          the shopping list id
     * @param shoppingListElementName the shopping list element name
     * @param position                the position
     * @param listUnitId              the list unit id
     * @param quantity                the quantity
     * @param session                 the session
     */
    public EditListElementRequest(int shoppingListElementId, int shoppingListId, String shoppingListElementName, int position, int listUnitId, float quantity, String session) {
        this.shoppingListElementId = shoppingListElementId;
        this.shoppingListId = shoppingListId;
        this.shoppingListElementName = shoppingListElementName;
        this.position = position;
        this.listUnitId = listUnitId;
        this.quantity = quantity;
        this.session = session;
    }
}
