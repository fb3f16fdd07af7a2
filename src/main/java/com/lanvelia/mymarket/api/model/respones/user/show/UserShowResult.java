/*
 * Holds one user's profile as parsed from a SOAP 1.2 userShow response, stores it as a Realm
 * object, and passes it between Android components as a Parcelable. Nine offer flags double as
 * push preferences. Each offer setter subscribes or unsubscribes a matching Firebase Cloud
 * Messaging topic, then re-evaluates a general "Android" topic, which stays subscribed only while
 * at least one offer is on. Parsing, parceling and the no-argument constructor assign fields
 * directly and touch no topics, so invalidatePushSubscriptions replays the stored flags to
 * Firebase when topics must be synced. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.lanvelia.mymarket.api.model.respones.user.show;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the parser skip envelope and body elements that have no matching field, and
 * the namespace list declares the prefixes so that "soap12:Envelope" resolves as the root element.
 */
@Root(name = "soap12:Envelope", strict = false)
@NamespaceList({@Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope")})
@RealmClass
public class UserShowResult implements RealmModel, Parcelable {

    // Parcelable requires this creator; it rebuilds instances through the protected Parcel
    // constructor, whose reading order must mirror writeToParcel.
    public static final Parcelable.Creator<UserShowResult> CREATOR = new Parcelable.Creator<UserShowResult>() {
        @Override
        public UserShowResult createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which assigns fields directly and so makes no
            // Firebase topic calls.
            return new UserShowResult(source);
        }

        @Override
        public UserShowResult[] newArray(int size) {
            // Array helper required by Parcelable; every slot starts null.
            return new UserShowResult[size];
        }
    };

    // Each mapped field reads a child of the nested Body/userShowResponse/userShowResult element.
    // With required = false, an absent element leaves the field at its constructor value; for
    // example, a missing offer_3 stays true.
    @Element(name = "Session", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private String session;
    // Not mapped to XML, so it is only set through setPassword or a parcel; it starts as an empty
    // string.
    private String password;
    @Element(name = "email", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private String email;

    @Element(name = "subscribe", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private boolean subscribe;
    // shopid is parsed and parceled, but the full-argument constructor takes no value for it, so
    // it stays 0 there.
    @Element(name = "shopid", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private int shopid;

    @Element(name = "returnCode", required = false)
    @Path("Body/userShowResponse/userShowResult")
    protected int returnCode;
    @Element(name = "deviceID", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private String deviceID;
    @Element(name = "facebookID", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private String facebookID;
    @Element(name = "firstname", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private String firstname;
    @Element(name = "lastname", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private String lastname;
    @Element(name = "phone", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private String phone;
    @Element(name = "area", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private String area;
    @Element(name = "zip", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private String zip;
    @Element(name = "gender", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private String gender;
    // The nine offer flags default to true in every constructor; XML element offer_N maps to
    // offersN, and setOffersN ties each flag to topic AndroidPushN.
    @Element(name = "offer_1", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private boolean offers1;
    @Element(name = "offer_2", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private boolean offers2;
    @Element(name = "offer_3", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private boolean offers3;
    @Element(name = "offer_4", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private boolean offers4;
    @Element(name = "offer_5", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private boolean offers5;
    @Element(name = "offer_6", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private boolean offers6;
    @Element(name = "offer_7", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private boolean offers7;
    @Element(name = "offer_8", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private boolean offers8;
    @Element(name = "offer_9", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private boolean offers9;
    // gdpr is parsed and parceled last, after password; no constructor sets it, so it is false
    // until XML, a parcel or setGdpr supplies it.
    @Element(name = "GDPR", required = false)
    @Path("Body/userShowResponse/userShowResult")
    private boolean gdpr;
    // Every constructor sets this to 1 and no shown code changes it, so all instances carry the
    // same Realm primary key.
    @PrimaryKey
    private int pk;

    // Assigns defaults straight to the fields, so creating an instance this way changes no
    // Firebase topics.
    public UserShowResult(){
        offers1 = true;
        offers2 = true;
        offers3 = true;
        offers4 = true;
        offers5 = true;
        offers6 = true;
        offers7 = true;
        offers8 = true;
        offers9 = true;
        password = "";
        pk = 1;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    // Reads values in exactly the order writeToParcel wrote them; shifting or adding a field on
    // one side only would misalign every later value. The defaults set first are overwritten,
    // except pk, which is not parceled and so stays 1.
    protected UserShowResult(Parcel in) {
        offers1 = true;
        offers2 = true;
        offers3 = true;
        offers4 = true;
        offers5 = true;
        offers6 = true;
        offers7 = true;
        offers8 = true;
        offers9 = true;
        password = "";
        pk = 1;
        this.session = in.readString();
        this.email = in.readString();
        // Booleans travel as one byte, where any nonzero value means true.
        this.subscribe = in.readByte() != 0;
        this.shopid = in.readInt();
        this.returnCode = in.readInt();
        this.deviceID = in.readString();
        this.facebookID = in.readString();
        this.firstname = in.readString();
        this.lastname = in.readString();
        this.phone = in.readString();
        this.area = in.readString();
        this.zip = in.readString();
        this.gender = in.readString();
        this.offers1 = in.readByte() != 0;
        this.offers2 = in.readByte() != 0;
        this.offers3 = in.readByte() != 0;
        this.offers4 = in.readByte() != 0;
        this.offers5 = in.readByte() != 0;
        this.offers6 = in.readByte() != 0;
        this.offers7 = in.readByte() != 0;
        this.offers8 = in.readByte() != 0;
        this.offers9 = in.readByte() != 0;
        this.password = in.readString();
        this.gdpr = in.readByte() != 0;
    }

    // Unlike the other constructors, this one goes through the offer setters, so building an
    // instance changes Firebase topics; shopid, password and gdpr are not parameters.
    public UserShowResult(String session, String email, boolean subscribe, int returnCode, String deviceID, String facebookID,
                          String firstname, String lastname, String phone, String area, String zip, String gender,
                          boolean offers1, boolean offers2, boolean offers3, boolean offers4, boolean offers5,
                          boolean offers6, boolean offers7, boolean offers8, boolean offers9) {
        // All offers are set true before the setters run, so each togglePushInTotal call sees the
        // flags not yet applied as on. Example: with all nine arguments false, setOffers1 through
        // setOffers8 each leave "Android" subscribed because offers9 is still true, and only
        // setOffers9 unsubscribes it.
        this.offers1 = true;
        this.offers2 = true;
        this.offers3 = true;
        this.offers4 = true;
        this.offers5 = true;
        this.offers6 = true;
        this.offers7 = true;
        this.offers8 = true;
        this.offers9 = true;
        password = "";
        pk = 1;
        this.session = session;
        this.email = email;
        this.subscribe = subscribe;
        this.returnCode = returnCode;
        this.deviceID = deviceID;
        this.facebookID = facebookID;
        this.firstname = firstname;
        this.lastname = lastname;
        this.phone = phone;
        this.area = area;
        this.zip = zip;
        this.gender = gender;
        // Each setter call contacts Firebase for its AndroidPushN topic, which makes nine topic
        // calls plus nine evaluations of "Android".
        setOffers1(offers1);
        setOffers2(offers2);
        setOffers3(offers3);
        setOffers4(offers4);
        setOffers5(offers5);
        setOffers6(offers6);
        setOffers7(offers7);
        setOffers8(offers8);
        setOffers9(offers9);

        // Based on the final nine flags, this reaches the same decision as the togglePushInTotal
        // call inside setOffers9.
        if(allOffersDeActivated()){
            FirebaseMessaging.getInstance().unsubscribeFromTopic("Android");
        }
        else {
            FirebaseMessaging.getInstance().subscribeToTopic("Android");
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no parceled field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here defines the parcel layout; keep it in step with the Parcel
        // constructor whenever a field is added or moved.
        dest.writeString(this.session);
        dest.writeString(this.email);
        dest.writeByte(this.subscribe ? (byte) 1 : (byte) 0);
        dest.writeInt(this.shopid);
        dest.writeInt(this.returnCode);
        dest.writeString(this.deviceID);
        dest.writeString(this.facebookID);
        dest.writeString(this.firstname);
        dest.writeString(this.lastname);
        dest.writeString(this.phone);
        dest.writeString(this.area);
        dest.writeString(this.zip);
        dest.writeString(this.gender);
        dest.writeByte(this.offers1 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.offers2 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.offers3 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.offers4 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.offers5 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.offers6 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.offers7 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.offers8 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.offers9 ? (byte) 1 : (byte) 0);
        dest.writeString(this.password);
        dest.writeByte(this.gdpr ? (byte) 1 : (byte) 0);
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

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public int getShopid() {
        return shopid;
    }

    public void setShopid(int shopid) {
        this.shopid = shopid;
    }

    public String getDeviceID() {
        return deviceID;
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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getZip() {
        return zip;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean getOffers1() {
        return offers1;
    }

    // Stores the flag, mirrors it to topic AndroidPush1 and then re-evaluates "Android". The Task
    // returned by each topic call is not awaited, so the method returns before Firebase applies
    // the change.
    public void setOffers1(boolean offers1) {
        this.offers1 = offers1;
        if(offers1){
            FirebaseMessaging.getInstance().subscribeToTopic("AndroidPush1");
        }
        else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("AndroidPush1");
        }
        togglePushInTotal();
    }

    public boolean getOffers2() {
        return offers2;
    }

    // Same pattern for offer 2 and topic AndroidPush2; turning it off unsubscribes "Android" only
    // if the other eight offers are already off.
    public void setOffers2(boolean offers2) {
        this.offers2 = offers2;
        if(offers2){
            FirebaseMessaging.getInstance().subscribeToTopic("AndroidPush2");
        }
        else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("AndroidPush2");
        }
        togglePushInTotal();
    }

    public boolean getOffers3() {
        return offers3;
    }

    // Offer 3 drives topic AndroidPush3, followed by the shared "Android" check.
    public void setOffers3(boolean offers3) {
        this.offers3 = offers3;
        if(offers3){
            FirebaseMessaging.getInstance().subscribeToTopic("AndroidPush3");
        }
        else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("AndroidPush3");
        }
        togglePushInTotal();
    }

    public boolean getOffers4() {
        return offers4;
    }

    public void setOffers4(boolean offers4) {
        this.offers4 = offers4;
        if(offers4){
            FirebaseMessaging.getInstance().subscribeToTopic("AndroidPush4");
        }
        else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("AndroidPush4");
        }
        togglePushInTotal();
    }

    public boolean getOffers5() {
        return offers5;
    }

    // Offer 5 drives topic AndroidPush5; turning it on always leaves "Android" subscribed.
    public void setOffers5(boolean offers5) {
        this.offers5 = offers5;
        if(offers5){
            FirebaseMessaging.getInstance().subscribeToTopic("AndroidPush5");
        }
        else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("AndroidPush5");
        }
        togglePushInTotal();
    }

    public boolean getOffers6() {
        return offers6;
    }

    public void setOffers6(boolean offers6) {
        this.offers6 = offers6;
        if(offers6){
            FirebaseMessaging.getInstance().subscribeToTopic("AndroidPush6");
        }
        else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("AndroidPush6");
        }
        togglePushInTotal();
    }

    public boolean getOffers7() {
        return offers7;
    }

    // Offer 7 drives topic AndroidPush7, followed by the shared "Android" check.
    public void setOffers7(boolean offers7) {
        this.offers7 = offers7;
        if(offers7){
            FirebaseMessaging.getInstance().subscribeToTopic("AndroidPush7");
        }
        else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("AndroidPush7");
        }
        togglePushInTotal();
    }

    public boolean getOffers8() {
        return offers8;
    }

    public void setOffers8(boolean offers8) {
        this.offers8 = offers8;
        if(offers8){
            FirebaseMessaging.getInstance().subscribeToTopic("AndroidPush8");
        }
        else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("AndroidPush8");
        }
        togglePushInTotal();
    }

    public boolean getOffers9() {
        return offers9;
    }

    // Offer 9 drives topic AndroidPush9, the last of the per-offer topics.
    public void setOffers9(boolean offers9) {
        this.offers9 = offers9;
        if(offers9){
            FirebaseMessaging.getInstance().subscribeToTopic("AndroidPush9");
        }
        else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("AndroidPush9");
        }
        togglePushInTotal();
    }

    // Returns null when both names are empty, the first name alone when only the last name is
    // empty, and otherwise both joined by a space. Example: "Ana" and "" give "Ana"; "Ana" and
    // "Lee" give "Ana Lee".
    public String getFullname() {
        return TextUtils.isEmpty(firstname) && TextUtils.isEmpty(lastname) ? null : TextUtils.isEmpty(lastname) ? firstname : firstname + " " + lastname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setGdpr(boolean gdpr) {
        this.gdpr = gdpr;
    }

    // Boxes the primitive field, so the result is never null.
    public Boolean getGdpr(){
        return gdpr;
    }

    // True only when all nine offers are false; a single active offer makes it false.
    public boolean allOffersDeActivated(){
        return !offers1 && !offers2 && !offers3 && !offers4 && !offers5 && !offers6 && !offers7
                && !offers8 && !offers9;
    }

    // Re-sends the stored offer flags to Firebase without changing them, with one subscribe or
    // unsubscribe per AndroidPushN topic followed by the "Android" check. This covers flags
    // assigned by parsing, by a parcel or by the no-argument constructor, none of which make topic
    // calls.
    public void invalidatePushSubscriptions(){
        if(offers1){
            FirebaseMessaging.getInstance().subscribeToTopic("AndroidPush1");
        }
        else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("AndroidPush1");
        }
        if(offers2){
            FirebaseMessaging.getInstance().subscribeToTopic("AndroidPush2");
        }
        else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("AndroidPush2");
        }
        if(offers3){
            FirebaseMessaging.getInstance().subscribeToTopic("AndroidPush3");
        }
        else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("AndroidPush3");
        }
        if(offers4){
            FirebaseMessaging.getInstance().subscribeToTopic("AndroidPush4");
        }
        else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("AndroidPush4");
        }
        if(offers5){
            FirebaseMessaging.getInstance().subscribeToTopic("AndroidPush5");
        }
        else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("AndroidPush5");
        }
        if(offers6){
            FirebaseMessaging.getInstance().subscribeToTopic("AndroidPush6");
        }
        else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("AndroidPush6");
        }
        if(offers7){
            FirebaseMessaging.getInstance().subscribeToTopic("AndroidPush7");
        }
        else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("AndroidPush7");
        }
        if(offers8){
            FirebaseMessaging.getInstance().subscribeToTopic("AndroidPush8");
        }
        else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("AndroidPush8");
        }
        if(offers9){
            FirebaseMessaging.getInstance().subscribeToTopic("AndroidPush9");
        }
        else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("AndroidPush9");
        }
        // Runs once after all nine topic calls, so "Android" reflects the full set of flags.
        togglePushInTotal();
    }

    // The general "Android" topic stays subscribed while at least one offer is active.
    private void togglePushInTotal(){
        // Called after every single offer change and after the full resync in
        // invalidatePushSubscriptions.
        if(allOffersDeActivated()){
            FirebaseMessaging.getInstance().unsubscribeFromTopic("Android");
        }
        else {
            FirebaseMessaging.getInstance().subscribeToTopic("Android");
        }
    }
}
