/*
 * Carries a user profile update as a SOAP 1.2 envelope, with every value nested under
 * soap12:Body/UpdateUser. Unlike the list and send requests, the session is a constructor argument
 * rather than a read of DataManager, so the caller chooses which session the update applies to.
 * Email is the only field that can be read or replaced after construction.
 */
package com.lanvelia.mymarket.api.model.requests.user.edit;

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
public class UpdateUserRequest {

    @Element(name = "Session", required = false)
    @Path("soap12:Body/UpdateUser")
    private String session;

    @Element(name = "email", required = false)
    @Path("soap12:Body/UpdateUser")
    private String email;

    @Element(name = "firstname", required = false)
    @Path("soap12:Body/UpdateUser")
    private String firstname;

    @Element(name = "lastname", required = false)
    @Path("soap12:Body/UpdateUser")
    private String lastname;

    // The Java field is called phone, but it is written under the element name "mobile".
    @Element(name = "mobile", required = false)
    @Path("soap12:Body/UpdateUser")
    private String phone;

    // Optional like the rest, so a null Facebook id is simply absent from the body.
    @Element(name = "facebookID", required = false)
    @Path("soap12:Body/UpdateUser")
    private String facebookID;

    @Element(name = "firebaseId", required = false)
    @Path("soap12:Body/UpdateUser")
    private String firebaseId;

    // Every argument is stored as given. Any null one is left out of the XML, so the body holds
    // only the values that were supplied.
    public UpdateUserRequest(String session, String email, String firstname, String lastname, String phone, String facebookID, String firebaseId) {
        this.session = session;
        this.email = email;
        this.firstname = firstname;
        this.lastname = lastname;
        this.phone = phone;
        this.facebookID = facebookID;
        this.firebaseId = firebaseId;
    }


    public String getEmail() {
        return email;
    }

    // Replacing the email before serialization changes the value sent. Passing null removes the
    // email element from the output.
    public void setEmail(String email) {
        this.email = email;
    }

}
