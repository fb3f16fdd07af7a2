/*
 * Profile details stored as a Realm object and passed between Android components as a Parcelable.
 * Every constructor starts the primary key at 1. Only the Parcel constructor can change it, and
 * only to the value that was written.
 */
package com.lanvelia.mymarket.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class FacebookData implements RealmModel,Parcelable {

    /**
     * Set to 1 by default, so all such instances share one key and a Realm table can hold only one
     * of them under it.
     */
    @PrimaryKey
    private int pk;

    private String mId;
    private String mProfilePicUrl;
    private String mName;
    private String mEmail;
    private String mGender;

    public FacebookData() {
        pk = 1;
    }

    protected FacebookData(Parcel in) {
        pk = 1;
        // The parceled value replaces the default 1, so the key survives the round trip.
        pk = in.readInt();
        mId = in.readString();
        mProfilePicUrl = in.readString();
        mName = in.readString();
        mEmail = in.readString();
        mGender = in.readString();
    }

    public FacebookData(String id, String profilePicUrl, String name, String email, String gender) {
        pk = 1;
        mId = id;
        mProfilePicUrl = profilePicUrl;
        mName = name;
        mEmail = email;
        mGender = gender;
    }

    /**
     * Fields must be written in the same order the Parcel constructor reads them, or values land
     * in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pk);
        dest.writeString(mId);
        dest.writeString(mProfilePicUrl);
        dest.writeString(mName);
        dest.writeString(mEmail);
        dest.writeString(mGender);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no CONTENTS_FILE_DESCRIPTOR flag.
        return 0;
    }

    /**
     * Parcelable needs this to rebuild instances; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<FacebookData> CREATOR = new Creator<FacebookData>() {
        @Override
        public FacebookData createFromParcel(Parcel in) {
            return new FacebookData(in);
        }

        @Override
        public FacebookData[] newArray(int size) {
            return new FacebookData[size];
        }
    };

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    /**
     * Has no setter; the picture URL comes only from the five-argument constructor or a parcel.
     */
    public String getProfilePicUrl() {
        return mProfilePicUrl;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        this.mGender = gender;
    }
}
