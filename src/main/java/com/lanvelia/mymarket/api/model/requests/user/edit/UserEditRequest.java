/*
 * Describes the body of a SOAP 1.2 userEdit call so that Simple XML can serialize it. Every field
 * is an element nested under soap12:Body/userEdit inside a soap12:Envelope root, and the xsi, xsd,
 * soap12 and default namespaces are declared on that root. The constructor fills every field
 * except facebookID. A few setters let a caller change session, email, phone, subscribe and offer
 * 7 afterwards. getUserShowResult then copies the current values into a UserShowResult, so it
 * reflects any setter calls made before it.
 */
package com.lanvelia.mymarket.api.model.requests.user.edit;

import com.lanvelia.mymarket.api.model.respones.user.show.UserShowResult;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * The type User edit request.
 */
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.shop.example/webservives")
})
@Root(name = "soap12:Envelope")
public class UserEditRequest {

    // No constructor parameter or setter assigns this field. On an instance built by the
    // constructor it stays null, and getUserShowResult passes that null on through getFacebookID.
    @Element(name = "facebookID", required = false)
    @Path("soap12:Body/userEdit")
    private String facebookID;

    // The element name is capitalised as Session, unlike the other elements. The name attribute,
    // not the field name, decides the XML, so it must stay as written for the service to get the
    // same element.
    @Element(name = "Session", required = false)
    @Path("soap12:Body/userEdit")
    private String session;

    @Element(name = "email", required = false)
    @Path("soap12:Body/userEdit")
    private String email;

    @Element(name = "firstname", required = false)
    @Path("soap12:Body/userEdit")
    private String firstname;

    @Element(name = "lastname", required = false)
    @Path("soap12:Body/userEdit")
    private String lastname;

    @Element(name = "deviceID", required = false)
    @Path("soap12:Body/userEdit")
    private String deviceID;

    @Element(name = "phone", required = false)
    @Path("soap12:Body/userEdit")
    private String phone;

    @Element(name = "area", required = false)
    @Path("soap12:Body/userEdit")
    private String area;

    @Element(name = "zip", required = false)
    @Path("soap12:Body/userEdit")
    private String zip;

    @Element(name = "gender", required = false)
    @Path("soap12:Body/userEdit")
    private String gender;

    // An int always has a value, so this element is always written, with 0 if that is what was
    // passed. getUserShowResult does not pass it on to UserShowResult.
    @Element(name = "shopId", required = false)
    @Path("soap12:Body/userEdit")
    private int shopId;

    @Element(name = "subscribe", required = false)
    @Path("soap12:Body/userEdit")
    private boolean subscribe;

    // The fields offers1 to offers9 map to the elements offer_1 to offer_9. Renaming the Java
    // fields leaves the XML unchanged, while changing the name attributes changes what is sent.
    @Element(name = "offer_1", required = false)
    @Path("soap12:Body/userEdit")
    private boolean offers1;

    @Element(name = "offer_2", required = false)
    @Path("soap12:Body/userEdit")
    private boolean offers2;

    @Element(name = "offer_3", required = false)
    @Path("soap12:Body/userEdit")
    private boolean offers3;

    @Element(name = "offer_4", required = false)
    @Path("soap12:Body/userEdit")
    private boolean offers4;

    @Element(name = "offer_5", required = false)
    @Path("soap12:Body/userEdit")
    private boolean offers5;

    @Element(name = "offer_6", required = false)
    @Path("soap12:Body/userEdit")
    private boolean offers6;

    @Element(name = "offer_7", required = false)
    @Path("soap12:Body/userEdit")
    private boolean offers7;

    @Element(name = "offer_8", required = false)
    @Path("soap12:Body/userEdit")
    private boolean offers8;

    @Element(name = "offer_9", required = false)
    @Path("soap12:Body/userEdit")
    private boolean offers9;

    /**
     * Instantiates a new User edit request.
     *
     * @param session    the session
     * @param email      the email
     * @param firstname  the firstname
     * @param lastname   the lastname
     * @param deviceID   the device id
     * @param phone      the phone
     * @param area       the area
     * @param zip        the zip
     * @param gender     the gender
     * @param shopId     the shop id
     * @param subscribe  the subscribe
     * @param offers1    the offers 1
     * @param offers2    the offers 2
     * @param offers3    the offers 3
     * @param offers4    the offers 4
     * @param offers5    the offers 5
     * @param offers6    the offers 6
     * @param offers7    the offers 7
     * @param offers8    the offers 8
     * @param offers9    the offers 9
     */
    public UserEditRequest(String session, String email, String firstname, String lastname, String deviceID, String phone, String area, String zip, String gender, int shopId, boolean subscribe, boolean offers1, boolean offers2, boolean offers3, boolean offers4, boolean offers5, boolean offers6, boolean offers7, boolean offers8, boolean offers9) {
        // Assigns each parameter to the field of the same name; facebookID has no parameter. The
        // nine offer flags are positional booleans, so swapping two arguments at a call site still
        // compiles but sends the wrong flags.
        this.session = session;
        this.email = email;
        this.firstname = firstname;
        this.lastname = lastname;
        this.deviceID = deviceID;
        this.phone = phone;
        this.area = area;
        this.zip = zip;
        this.gender = gender;
        this.shopId = shopId;
        this.subscribe = subscribe;
        this.offers1 = offers1;
        this.offers2 = offers2;
        this.offers3 = offers3;
        this.offers4 = offers4;
        this.offers5 = offers5;
        this.offers6 = offers6;
        this.offers7 = offers7;
        this.offers8 = offers8;
        this.offers9 = offers9;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getFacebookID() {
        return facebookID;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getArea() {
        return area;
    }

    public String getZip() {
        return zip;
    }

    public String getGender() {
        return gender;
    }

    public boolean getOffers1() {
        return offers1;
    }

    public boolean getOffers2() {
        return offers2;
    }

    public boolean getOffers3() {
        return offers3;
    }

    public boolean getOffers4() {
        return offers4;
    }

    public boolean getOffers5() {
        return offers5;
    }

    public boolean getOffers6() {
        return offers6;
    }

    public boolean getOffers7() {
        return offers7;
    }

    // Offer 7 is the only offer flag with a setter. Changing it after construction affects both
    // the serialized request and the next getUserShowResult call.
    public void setOffers7(boolean offers7) {
        this.offers7 = offers7;
    }

    public boolean getOffers8() {
        return offers8;
    }

    public boolean getOffers9() {
        return offers9;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    // Builds the result through the getters rather than the fields, passes a literal 1 as the
    // fourth argument and leaves out shopId. The arguments are positional, so their order must
    // stay in step with the UserShowResult constructor. For example, area comes before zip here,
    // the same order as in this class's constructor.
    public UserShowResult getUserShowResult() {
        return new UserShowResult(getSession(), getEmail(), isSubscribe(), 1, getDeviceID(), getFacebookID(), getFirstname(), getLastname(), getPhone(), getArea(), getZip(), getGender(), getOffers1(), getOffers2(), getOffers3(), getOffers4(), getOffers5(), getOffers6(), getOffers7(), getOffers8(), getOffers9());
    }
}
