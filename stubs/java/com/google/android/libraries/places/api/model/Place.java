// Stand-in for the Places SDK's Place (the usable Places versions are not served here): a place the
// stand-in autocomplete found through the host's android.location.Geocoder.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public final class Place implements Serializable {

    public enum Field { ID, NAME, ADDRESS, LAT_LNG, PLUS_CODE }

    private final String name;
    private final String address;
    private final double latitude, longitude;

    public Place(String name, String address, double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }
}
