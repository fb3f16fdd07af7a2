/*
 * Serialises, through Simple XML, a SOAP 1.2 request for the products of one Smart Living
 * collection. The caller supplies both the session and the collection id, and both go into one
 * smartLivingShowProducts element under the body.
 */
package com.lanvelia.mymarket.api.model.requests.smartliving.products;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 envelope for smartLivingShowProducts (legacy service): the products of one collection.
 */
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class SmartLivingProductsRequest {

    @Element(name = "Session", required = false)
    @Path("soap12:Body/smartLivingShowProducts")
    private String session;

    // The annotation fixes the element name as smartLivingId.
    @Element(name = "smartLivingId", required = false)
    @Path("soap12:Body/smartLivingShowProducts")
    private int smartLivingID;

    // Takes the id before the session, the reverse of the field order.
    public SmartLivingProductsRequest(int smartLivingID, String session) {
        this.smartLivingID = smartLivingID;
        this.session = session;
    }
}
