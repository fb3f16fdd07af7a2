/*
 * Builds the SOAP 1.2 envelope that raises or lowers one product line in a shopping list. Simple
 * XML writes each field as a child of soap12:Body/setListElementToList in the unprefixed default
 * namespace. The session comes from the DataManager singleton when the object is created, and
 * every other value comes from the constructor.
 */
package com.lanvelia.mymarket.api.model.requests.eshoplist;

import com.lanvelia.mymarket.data.DataManager;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class SetListElementRequest {

    // Field initializers run before the constructor body, so the session is copied once, at
    // construction; a later change to the user's session does not reach a request that is already
    // built.
    @Element(name = "Session", required = false)
    @Path("soap12:Body/setListElementToList")
    private String session = DataManager.getInstance().getUser().getSession();

    @Element(name = "shoppingListId", required = false)
    @Path("soap12:Body/setListElementToList")
    private int shoppingListId;

    @Element(name = "quantity", required = false)
    @Path("soap12:Body/setListElementToList")
    private int quantity;

    @Element(name = "productCode", required = false)
    @Path("soap12:Body/setListElementToList")
    private String productCode;

    @Element(name = "productMeasurementUnit", required = false)
    @Path("soap12:Body/setListElementToList")
    private String productMeasurementUnit;

    @Element(name = "action", required = false)
    @Path("soap12:Body/setListElementToList")
    private String action;

    // The list id, quantity, product code and unit are stored unchanged. Only the boolean is
    // turned into text.
    public SetListElementRequest(int shoppingListId, int quantity, String productCode, boolean plus, String productMeasurementUnit) {
        this.shoppingListId = shoppingListId;
        this.quantity = quantity;
        this.productCode = productCode;
        this.productMeasurementUnit = productMeasurementUnit;
        // plus = true gives action "plus" and false gives "minus", so action is never null and is
        // always written to the XML.
        if (plus) {
            this.action = "plus";
        }
        else {
            this.action = "minus";
        }
    }
}
