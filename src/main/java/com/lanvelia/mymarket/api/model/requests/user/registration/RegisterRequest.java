/*
 * Builds the registration envelope, a SOAP 1.2 body with the email, subscription flag, names,
 * password and mobile number nested under soap12:Body/Register. No session is included. Every
 * value comes from the constructor, and there are no accessors.
 */
package com.lanvelia.mymarket.api.model.requests.user.registration;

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
public class RegisterRequest {

    @Element(name = "email", required = false)
    @Path("soap12:Body/Register")
    private String email;

    // A primitive boolean is always serialized, as "true" or "false", so the subscription choice
    // can never be missing even though the element is marked optional.
    @Element(name = "subscribe", required = false)
    @Path("soap12:Body/Register")
    private boolean subscribe;

    // The field name and the element name differ in case: firstname is written as "firstName" and
    // lastname as "lastName".
    @Element(name = "firstName", required = false)
    @Path("soap12:Body/Register")
    private String firstname;

    @Element(name = "lastName", required = false)
    @Path("soap12:Body/Register")
    private String lastname;

    @Element(name = "password", required = false)
    @Path("soap12:Body/Register")
    private String password;

    // The phone field goes out under the element name "mobile".
    @Element(name = "mobile", required = false)
    @Path("soap12:Body/Register")
    private String phone;

    // Strings are kept as given, and any null one is skipped when the XML is written.
    public RegisterRequest(String email, boolean subscribe, String firstname, String lastname, String password, String phone) {
        this.email = email;
        this.subscribe = subscribe;
        this.firstname = firstname;
        this.lastname = lastname;
        this.password = password;
        this.phone = phone;
    }

}
