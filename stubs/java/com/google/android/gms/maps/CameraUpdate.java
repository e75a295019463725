// Stand-in for the Google Maps SDK's CameraUpdate (the Maps renderer needs the Play services app,
// which is not on this host): the camera position a move ends at.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
