package com.lanvelia.mymarket.api.model.respones.user.connect;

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
 * SOAP 1.2 reply of userConnect (legacy service). The legacy screens also build it from the other
 * session calls, store it in Realm and pass it between components as a Parcelable.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
@RealmClass
public class UserConnectResult implements RealmModel, Parcelable {

    @Element(name = "returnCode", required = false)
    @Path("Body/userConnectResponse/userConnectResult")
    private int returnCode;

    @Element(name = "session", required = false)
    @Path("Body/userConnectResponse/userConnectResult")
    private String session;

    // Not sent by the server: marks the row of the session in use.
    private boolean userLoggedIn;

    // Needed by the XML parser and by Realm.
    public UserConnectResult() {
    }

    public UserConnectResult(int returnCode, String session, boolean userLoggedIn) {
        this.returnCode = returnCode;
        this.session = session;
        this.userLoggedIn = userLoggedIn;
    }

    // Read order must match writeToParcel: return code, session, logged-in flag.
    protected UserConnectResult(Parcel in) {
        returnCode = in.readInt();
        session = in.readString();
        userLoggedIn = in.readByte() != 0;
    }

    public static final Creator<UserConnectResult> CREATOR = new Creator<UserConnectResult>() {
        @Override
        public UserConnectResult createFromParcel(Parcel in) {
            return new UserConnectResult(in);
        }

        @Override
        public UserConnectResult[] newArray(int size) {
            return new UserConnectResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(returnCode);
        dest.writeString(session);
        dest.writeByte((byte) (userLoggedIn ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setUserLoggedIn(boolean userLoggedIn) {
        this.userLoggedIn = userLoggedIn;
    }
}
