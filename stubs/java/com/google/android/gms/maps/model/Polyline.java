// Stand-in for the Google Maps SDK's Polyline (the Maps renderer needs the Play services app, which
// is not on this host): a line the stand-in map keeps until it is removed; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

    private final List<Polyline> owner;
    private final List<LatLng> points;

    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        this.points = options.getPoints();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        owner.remove(this);
    }
}
