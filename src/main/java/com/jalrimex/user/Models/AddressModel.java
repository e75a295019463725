/*
 * Holds one address as ten String fields, each mapped by Gson through @SerializedName to a key of
 * the same name, plus a selected flag. The mapped fields have getters only, so their values come
 * from deserialization; selected alone has a setter. Being Serializable, it can travel in an
 * Intent or Bundle.
 */
package com.jalrimex.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A delivery address. Gson fills it both from the saved-address list and from the OrderAddress
 * list of an order's details; selected marks the address picked in the list.
 */
public class AddressModel implements Serializable {

    /**
     * Kept as a String like every mapped field here, so callers compare or parse it themselves.
     */
    @SerializedName("tcdid")
    @Expose
    private String tcdid;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("mobile")
    @Expose
    private String mobile;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("location")
    @Expose
    private String location;

    @SerializedName("pincode")
    @Expose
    private String pincode;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("state")
    @Expose
    private String state;

    @SerializedName("country")
    @Expose
    private String country;

    @SerializedName("addresstype")
    @Expose
    private String addresstype;

    private boolean selected;

    public String getTcdid() {
        return tcdid;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getLocation() {
        return location;
    }

    public String getPincode() {
        return pincode;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getAddresstype() {
        return addresstype;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only this flag can be changed after parsing; the list code decides which address holds it.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
