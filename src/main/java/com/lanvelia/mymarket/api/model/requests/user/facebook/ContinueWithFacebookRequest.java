/*
 * Wraps the data for the ContinueWithFacebook operation in a SOAP 1.2 envelope, nesting the
 * Facebook id, email, first and last name and access token under soap12:Body/ContinueWithFacebook.
 * There is no session field here, and all values come only through the five-argument constructor.
 */
package com.lanvelia.mymarket.api.model.requests.user.facebook;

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
public class ContinueWithFacebookRequest {

    @Element(name = "facebookId", required = false)
    @Path("soap12:Body/ContinueWithFacebook")
    private String facebookId;

    @Element(name = "email", required = false)
    @Path("soap12:Body/ContinueWithFacebook")
    private String email;

    @Element(name = "firstName", required = false)
    @Path("soap12:Body/ContinueWithFacebook")
    private String firstName;

    @Element(name = "lastName", required = false)
    @Path("soap12:Body/ContinueWithFacebook")
    private String lastName;

    // Written as a plain optional element, left out when null.
    @Element(name = "accessToken", required = false)
    @Path("soap12:Body/ContinueWithFacebook")
    private String accessToken;


    // Leaves every field null. Simple XML can use a no-argument constructor to create an instance
    // when reading. With no setters, the other constructor is the only way to give the fields
    // values.
    public ContinueWithFacebookRequest() {

    }

    // Values are stored unchanged, and a null argument makes its element disappear from the XML.
    public ContinueWithFacebookRequest(String facebookId, String email, String firstName, String lastName, String accessToken) {
        this.facebookId = facebookId;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.accessToken = accessToken;
    }
}
