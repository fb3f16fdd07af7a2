/*
 * Serialises, through Simple XML, a SOAP 1.2 request for the Smart Living categories. It holds
 * only the session, which the caller passes in, placed inside a smartLivingShowCategories element
 * under the body.
 */
package com.lanvelia.mymarket.api.model.requests.smartliving.categories;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 envelope for smartLivingShowCategories (legacy service).
 */
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class SmartLivingCategoriesRequest {

    // A null session leaves the Session element out, as it is not required.
    @Element(name = "Session", required = false)
    @Path("soap12:Body/smartLivingShowCategories")
    private String session;

    public SmartLivingCategoriesRequest(String session) {
        this.session = session;
    }
}
