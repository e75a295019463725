// Stand-in for the Google Maps SDK's MarkerOptions (the Maps renderer needs the Play services app,
// which is not on this host): what a marker is made with.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
