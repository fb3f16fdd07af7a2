package com.lanvelia.mymarket.api.model.requests.brochure.activebrochure;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 envelope for getActiveBrochure; the caller passes the session, so the same request
 * serves both the current screens and the legacy ones.
 */
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class ActiveBrochureRequest {

    @Element(name = "Session", required = false)
    @Path("soap12:Body/getActiveBrochure")
    private String session;

    public ActiveBrochureRequest(String session) {
        this.session = session;
    }
}
