package com.jalrimex.user.Activities;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's geocoder in these tests (Robolectric's own ShadowGeocoder keeps its answers per
 * instance, and the screens make their own): it knows the places a test gives it, answers a point
 * with the nearest of them and a name with those whose address line holds it.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    static final List<Address> PLACES = new ArrayList<>();

    static Address place(String line, String pincode, double latitude, double longitude) {
        Address a = new Address(Locale.getDefault());
        a.setAddressLine(0, line);
        a.setPostalCode(pincode);
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        PLACES.add(a);
        return a;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> sorted = new ArrayList<>(PLACES);
        sorted.sort(Comparator.comparingDouble(a -> Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude)));
        return sorted.subList(0, Math.min(maxResults, sorted.size()));
    }

    @Implementation(minSdk = 33)
    protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Address a : PLACES) {
            if (found.size() < maxResults && a.getAddressLine(0).toLowerCase(Locale.ROOT).contains(name.trim().toLowerCase(Locale.ROOT))) {
                found.add(a);
            }
        }
        listener.onGeocode(found);
    }
}
