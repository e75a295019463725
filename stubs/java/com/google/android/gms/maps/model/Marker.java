// Stand-in for the Google Maps SDK's Marker (the Maps renderer needs the Play services app, which is
// not on this host): a marker the stand-in map keeps; nothing is drawn.
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setAnchor(float anchorU, float anchorV) {
    }
}
