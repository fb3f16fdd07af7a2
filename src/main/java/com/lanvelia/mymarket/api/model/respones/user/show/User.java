/*
 * Holds the signed-in user's profile. Simple XML fills it from the GetUserResult element of a SOAP
 * 1.2 GetUser reply, and the constructors and setters let the app build or update a user locally.
 * Password is the only field with no XML mapping, and it starts as an empty string.
 */
package com.lanvelia.mymarket.api.model.respones.user.show;

import android.text.TextUtils;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "soap12:Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class User implements Serializable {

    // Every mapped field shares this Path to GetUserResult. A missing element leaves a String
    // field null and an int field 0.
    @Element(name = "returnCode", required = false)
    @Path("Body/GetUserResponse/GetUserResult")
    private int returnCode;

    @Element(name = "userId", required = false)
    @Path("Body/GetUserResponse/GetUserResult")
    private String userId;

    @Element(name = "Session", required = false)
    @Path("Body/GetUserResponse/GetUserResult")
    private String session;

    @Element(name = "email",required = false)
    @Path("Body/GetUserResponse/GetUserResult")
    private String email;

    @Element(name = "shopid", required = false)
    @Path("Body/GetUserResponse/GetUserResult")
    private int shopid;

    @Element(name = "firstname", required = false)
    @Path("Body/GetUserResponse/GetUserResult")
    private String firstname;

    @Element(name = "lastname", required = false)
    @Path("Body/GetUserResponse/GetUserResult")
    private String lastname;

    @Element(name = "phone", required = false)
    @Path("Body/GetUserResponse/GetUserResult")
    private String phone;

    // Has no XML annotation, so parsing never fills it; it changes only through setPassword.
    private String password = "";

    @Element(name = "facebookID", required = false)
    @Path("Body/GetUserResponse/GetUserResult")
    private String facebookID;

    @Element(name = "FavouriteListId", required = false)
    @Path("Body/GetUserResponse/GetUserResult")
    private int favouriteListId;

    // Kept as the raw text of GdprSubmittedAt; it is not parsed into a date here.
    @Element(name = "GdprSubmittedAt", required = false)
    @Path("Body/GetUserResponse/GetUserResult")
    private String gdprSubmittedAt;

    @Element(name = "firebaseId", required = false)
    @Path("Body/GetUserResponse/GetUserResult")
    private String firebaseId;


    public User() {
    }

    // Builds a user that carries only a session; every other field keeps its default.
    public User(String session) {
        this.session = session;
    }

    // Sets the profile fields but not firebaseId, which stays null. In both multi-argument
    // constructors, userId, shopid, returnCode and gdprSubmittedAt keep their defaults.
    public User(String session, String email, String facebookID, String firstname, String lastname, String phone, int favouriteListId) {
        this.session = session;
        this.email = email;
        this.facebookID = facebookID;
        this.firstname = firstname;
        this.lastname = lastname;
        this.phone = phone;
        this.favouriteListId = favouriteListId;
    }

    // Same as the seven-argument constructor, with firebaseId set as well.
    public User(String session, String email, String facebookID, String firstname, String lastname, String phone, int favouriteListId, String firebaseId) {
        this.session = session;
        this.email = email;
        this.facebookID = facebookID;
        this.firstname = firstname;
        this.lastname = lastname;
        this.phone = phone;
        this.favouriteListId = favouriteListId;
        this.firebaseId = firebaseId;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    // A null email reads as an empty string. The other String getters can still return null.
    public String getEmail() {
        return email != null ? email : "";
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getShopid() {
        return shopid;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    // Joins the names with one space. It returns null when both names are empty and firstname
    // alone when lastname is empty. An empty firstname with a lastname still takes the last
    // branch: null and "Doe" give "null Doe", and "" and "Doe" give " Doe".
    public String getFullname() {
        if (TextUtils.isEmpty(firstname) && TextUtils.isEmpty(lastname)) {
            return null;
        }
        if (TextUtils.isEmpty(lastname)) {
            return firstname;
        } else {
            return firstname + " " + lastname;
        }
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFacebookID() {
        return facebookID;
    }

    public int getFavouriteListId() {
        return favouriteListId;
    }

    public void setFavouriteListId(int favouriteListId) {
        this.favouriteListId = favouriteListId;
    }

    public String getGdprSubmittedAt() {
        return gdprSubmittedAt;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    // Comes from the parsed reply; 0 when the element was missing or the user was built locally.
    public int getReturnCode() {
        return returnCode;
    }
}
