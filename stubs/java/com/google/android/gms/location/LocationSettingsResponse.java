// Stand-in for Play services' LocationSettingsResponse (the device's location settings; here the
// host's android.location.LocationManager answers): the answer when the settings already suffice.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
}
