// Stand-in for the Google Maps SDK's OnMapReadyCallback (the Maps renderer needs the Play services
// app, which is not on this host).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
