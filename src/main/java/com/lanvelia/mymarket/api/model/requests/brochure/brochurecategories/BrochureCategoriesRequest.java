/*
 * Serialized by Simple XML into a SOAP 1.2 envelope whose body element getBrochureCategories holds
 * the Session and periodId children, under the mobile web services namespace as the default.
 */
package com.lanvelia.mymarket.api.model.requests.brochure.brochurecategories;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 envelope for getBrochureCategories: the categories of one brochure period.
 */
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class BrochureCategoriesRequest {

    @Element(name = "Session", required = false)
    @Path("soap12:Body/getBrochureCategories")
    private String session;

    // A primitive is never null, so periodId is always written, as 0 when no period was given.
    @Element(name = "periodId", required = false)
    @Path("soap12:Body/getBrochureCategories")
    private int periodID;

    // The period comes first and the session second; a null session leaves out the Session
    // element.
    public BrochureCategoriesRequest(int periodID, String session) {
        this.periodID = periodID;
        this.session = session;
    }
}
