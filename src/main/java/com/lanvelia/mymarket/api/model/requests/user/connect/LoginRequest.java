/*
 * Serialises, through Simple XML, a SOAP 1.2 login request holding the email and password, both
 * given by the caller and placed together in one login element under the body.
 */
package com.lanvelia.mymarket.api.model.requests.user.connect;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 envelope for login. It is built before a session exists, so it sends none.
 */
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class LoginRequest {

    // A null email or password leaves its element out, as neither is required.
    @Element(name = "email", required = false)
    @Path("soap12:Body/login")
    private String email;

    @Element(name = "password", required = false)
    @Path("soap12:Body/login")
    private String password;

    // Both parameters are Strings, so a call with the two swapped still compiles.
    public LoginRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
