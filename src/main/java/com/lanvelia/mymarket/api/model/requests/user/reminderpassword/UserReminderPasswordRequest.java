/*
 * Builds the SOAP 1.2 envelope that asks the service for a password reminder, carrying the e-mail
 * and user id given to the constructor.
 */
package com.lanvelia.mymarket.api.model.requests.user.reminderpassword;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 envelope for userReminderPassword (legacy service). It is sent by a signed-out user, so
 * it carries no session.
 */
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class UserReminderPasswordRequest {

    // Both fields share one path, so they are written as two children of the same
    // userReminderPassword element, not as two operation elements.
    @Element(name = "email", required = false)
    @Path("soap12:Body/userReminderPassword")
    private String email;

    @Element(name = "userId", required = false)
    @Path("soap12:Body/userReminderPassword")
    private String userId;

    // Either value may be null; a null field is left out of the body because neither element is
    // required.
    public UserReminderPasswordRequest(String email, String userId) {
        this.email = email;
        this.userId = userId;
    }
}
