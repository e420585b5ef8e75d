/*
 * Screens fill this mutable place record through setters and pass it to each other inside Intents
 * or Bundles as a Parcelable. The parcel constructor and writeToParcel must read and write the
 * nine fields in the same order and with the same types. CREATOR is the static field Android looks
 * up by name to rebuild an instance. newName has a setter but no getter here, yet it still travels
 * through the parcel with the other fields.
 */
package com.norratix.jigngs202.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place: the user's location or a search result, passed between screens.
 */
public class PoiBean implements Parcelable {
    private String name;
    private String address;
    private String city;
    private String adcode;
    private String newName;
    private double latitude;
    private double longitude;
    private double altitude;
    /**
     * Written as a float, unlike the three doubles before it, so both sides of the parcel must use
     * the float calls for it.
     */
    private float accuracy;

    public PoiBean() {
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them: five strings, then three
     * doubles, then one float. A new field must go at the same position in both methods, or every
     * later value is read from the wrong place.
     */
    protected PoiBean(Parcel in) {
        name = in.readString();
        address = in.readString();
        city = in.readString();
        adcode = in.readString();
        newName = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
        accuracy = in.readFloat();
    }

    /**
     * newArray only allocates the array, and every slot in it starts as null.
     */
    public static final Creator<PoiBean> CREATOR = new Creator<PoiBean>() {
        @Override
        public PoiBean createFromParcel(Parcel in) {
            return new PoiBean(in);
        }

        @Override
        public PoiBean[] newArray(int size) {
            return new PoiBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(adcode);
        dest.writeString(newName);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeFloat(accuracy);
    }

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written into the parcel.
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }
}
