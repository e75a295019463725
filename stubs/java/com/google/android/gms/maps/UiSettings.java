// Stand-in for the Google Maps SDK's UiSettings (the Maps renderer needs the Play services app,
// which is not on this host): the gesture switches, kept but not acted on.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean rotateGesturesEnabled = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }
}
