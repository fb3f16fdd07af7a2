/*
 * Maps a SOAP 1.2 response envelope to its one returnCode value, which can then be stored in Realm
 * or passed through a Parcel as a single int.
 */
package com.lanvelia.mymarket.api.model.respones.pushnotificationstatus;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, elements the class doesn't map are ignored; the namespace list
 * declares the xsi, xsd and soap12 prefixes the envelope uses.
 */
@Root(name = "soap12:Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
@RealmClass
public class UserUpdatePushNotificationStatusResult implements RealmModel, Parcelable {

    // The Path walks from the envelope root into Body and then two nested elements to reach
    // returnCode; since it is optional, a response lacking it leaves 0, which looks the same as a
    // returned 0.
    @Element(name = "returnCode", required = false)
    @Path("Body/userUpdatePushNotificationStatusResponse/userUpdatePushNotificationStatusResult")
    private int returnCode;

    public UserUpdatePushNotificationStatusResult() {

    }

    // Reads back the single int written by writeToParcel.
    protected UserUpdatePushNotificationStatusResult(Parcel in) {
        returnCode = in.readInt();
    }

    public static final Creator<UserUpdatePushNotificationStatusResult> CREATOR = new Creator<UserUpdatePushNotificationStatusResult>() {
        @Override
        public UserUpdatePushNotificationStatusResult createFromParcel(Parcel in) {
            return new UserUpdatePushNotificationStatusResult(in);
        }

        @Override
        public UserUpdatePushNotificationStatusResult[] newArray(int size) {
            return new UserUpdatePushNotificationStatusResult[size];
        }
    };

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(returnCode);
    }
}
