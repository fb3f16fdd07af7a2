package com.lanvelia.mymarket.api.model.requests.minversion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 envelope for checkMinVersion. It is sent at start-up before any session exists and has
 * no parameters.
 */
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class CheckMinVersionRequest {

    // The operation has no parameters, so its element is written as an empty value directly under
    // the body; without a field the envelope would have no body at all.
    @Element(name = "checkMinVersion", required = false)
    @Path("soap12:Body")
    private String checkMinVersion = "";
}
