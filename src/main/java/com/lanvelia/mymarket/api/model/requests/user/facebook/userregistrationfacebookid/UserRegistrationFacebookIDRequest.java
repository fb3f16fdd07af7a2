/*
 * Serialises to a SOAP 1.2 envelope whose body holds one userRegistrationFacebookID call, with the
 * Facebook id given to the constructor as its only value.
 */
package com.lanvelia.mymarket.api.model.requests.user.facebook.userregistrationfacebookid;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 envelope for userRegistrationFacebookID (legacy service). It is built before a session
 * exists, so it sends none.
 */
@NamespaceList({
        // Declares the xsi, xsd and soap12 prefixes on the Envelope; the last entry has no prefix,
        // so it becomes the default namespace of the unprefixed body elements.
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class UserRegistrationFacebookIDRequest {

    @Element(name = "facebookId", required = false)
    @Path("soap12:Body/userRegistrationFacebookID")
    private String facebookId;

    // A null id leaves the facebookId element out, because the field is not required.
    public UserRegistrationFacebookIDRequest(String facebookId) {
        this.facebookId = facebookId;
    }
}
