// Stand-in for the Google Maps SDK's UiSettings (the Maps renderer needs the Play services app,
// which is not on this host): the gesture switches, not acted on.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
