/*
 * Serialises a GetUser call whose body carries only the session string passed in.
 */
package com.lanvelia.mymarket.api.model.requests.user.show;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 envelope for GetUser; the reply is parsed into User.
 */
@NamespaceList({
        // The unprefixed namespace is the default one, so it applies to GetUser and Session.
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class GetUserRequest {

    // The element name is Session, with a capital S; a null session leaves only an empty GetUser
    // element in the body.
    @Element(name = "Session", required = false)
    @Path("soap12:Body/GetUser")
    private String session;

    public GetUserRequest(String session) {
        this.session = session;
    }
}
