/*
 * Holds the fields of a SOAP 1.2 userRegistration call for Simple XML to serialize. Each field is
 * written as an element under soap12:Body/userRegistration inside a soap12:Envelope root that
 * declares the xsi, xsd, soap12 and default namespaces. All values come from the constructor, and
 * the class has no getters or setters, so its own code never changes a field after construction.
 */
package com.lanvelia.mymarket.api.model.requests.user.registration;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * The type User registration request.
 */
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.shop.example/webservives")
})
@Root(name = "soap12:Envelope")
public class UserRegistrationRequest {

    @Element(name = "email", required = false)
    @Path("soap12:Body/userRegistration")
    private String email;

    // subscribe is a primitive boolean, so its element is always present and holds false when
    // false was passed. The String fields, by contrast, can be null.
    @Element(name = "subscribe", required = false)
    @Path("soap12:Body/userRegistration")
    private boolean subscribe;

    @Element(name = "firstname", required = false)
    @Path("soap12:Body/userRegistration")
    private String firstname;

    @Element(name = "lastname", required = false)
    @Path("soap12:Body/userRegistration")
    private String lastname;

    @Element(name = "password", required = false)
    @Path("soap12:Body/userRegistration")
    private String password;

    @Element(name = "phone", required = false)
    @Path("soap12:Body/userRegistration")
    private String phone;

    @Element(name = "zip", required = false)
    @Path("soap12:Body/userRegistration")
    private String zip;

    @Element(name = "area", required = false)
    @Path("soap12:Body/userRegistration")
    private String area;

    @Element(name = "gender", required = false)
    @Path("soap12:Body/userRegistration")
    private String gender;

    /**
     * Instantiates a new User registration request.
     *
     * @param email     the email
     * @param subscribe the subscribe
     * @param firstname the firstname
     * @param lastname  the lastname
     * @param password  the password
     * @param phone     the phone
     * @param zip       the zip
     * @param area      the area
     * @param gender    the gender
     */
    public UserRegistrationRequest(String email, boolean subscribe, String firstname, String lastname, String password, String phone, String zip, String area, String gender) {
        // The constructor takes zip before area, the same order as the fields, so callers must
        // pass those two strings in that order. Both are plain Strings, so a swapped pair still
        // compiles and sends each value in the other's element.
        this.email = email;
        this.subscribe = subscribe;
        this.firstname = firstname;
        this.lastname = lastname;
        this.password = password;
        this.phone = phone;
        this.zip = zip;
        this.area = area;
        this.gender = gender;
    }
}
