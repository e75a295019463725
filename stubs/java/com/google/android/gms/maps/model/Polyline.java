// Stand-in for the Google Maps SDK's Polyline (the Maps renderer needs the Play services app, which
// is not on this host): a route line's points; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

    private final List<LatLng> points;

    public Polyline(PolylineOptions options) {
        this.points = options.getPoints();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** Nothing is drawn, so there is nothing to take off the map. */
    public void remove() {
    }
}
