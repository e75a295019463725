// Stand-in for the Google Maps SDK's CameraPosition (the Maps renderer needs the Play services app,
// which is not on this host): where the stand-in map's camera points.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
