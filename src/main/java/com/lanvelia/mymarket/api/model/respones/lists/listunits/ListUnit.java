/*
 * Describes a list unit as an id and name pair that Simple XML fills from XML, Realm persists
 * keyed by unitId, and Android passes between components through a Parcel.
 */
package com.lanvelia.mymarket.api.model.respones.lists.listunits;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import org.simpleframework.xml.Element;

@RealmClass
public class ListUnit implements RealmModel, Parcelable {

    /**
     * As the Realm primary key, unitId must be unique among stored units; a missing unitId element
     * leaves it 0.
     */
    @PrimaryKey
    @Element(name = "unitId", required = false)
    private int unitId;
    @Element(name = "unitName", required = false)
    private String unitName;

    /**
     * Realm and Simple XML both construct instances through this no-argument constructor.
     */
    public ListUnit() {

    }

    public ListUnit(int unitId, String unitName) {
        this.unitId = unitId;
        this.unitName = unitName;
    }

    /**
     * Reads the int and then the string, matching the order in writeToParcel.
     */
    protected ListUnit(Parcel in) {
        this.unitId = in.readInt();
        this.unitName = in.readString();
    }

    public static final Creator<ListUnit> CREATOR = new Creator<ListUnit>() {
        @Override
        public ListUnit createFromParcel(Parcel in) {
            return new ListUnit(in);
        }

        @Override
        public ListUnit[] newArray(int size) {
            return new ListUnit[size];
        }
    };

    public int getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no CONTENTS_FILE_DESCRIPTOR flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.unitId);
        dest.writeString(this.unitName);
    }
}
