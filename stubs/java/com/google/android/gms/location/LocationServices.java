// Stand-in for Play services' LocationServices (the device's location service; here the host's
// android.location.LocationManager answers). API is what GoogleApiClient is built with; its client
// would reach Play services, which this host has not, so connecting it fails quietly.
package com.google.android.gms.location;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/**
 * Both client getters return a new client built on the given Context on every call, and neither
 * client needs a connection, unlike Play services, whose clients talk to the Play services app.
 */
public final class LocationServices {

    private static final Api.ClientKey<LocationClient> KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<LocationClient, Api.ApiOptions.NoOptions>() {
                @Override
                public LocationClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, ConnectionCallbacks callbacks, OnConnectionFailedListener failed) {
                    return new LocationClient(context, looper, settings, callbacks, failed);
                }
            }, KEY);

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }

    static final class LocationClient extends GmsClient<IInterface> {

        LocationClient(Context context, Looper looper, ClientSettings settings,
                ConnectionCallbacks callbacks, OnConnectionFailedListener failed) {
            super(context, looper, 0, settings, callbacks, failed);
        }

        @Override
        protected IInterface createServiceInterface(IBinder binder) {
            return null;
        }

        @Override
        protected String getServiceDescriptor() {
            return "stand-in location service (not on this host)";
        }

        @Override
        protected String getStartServiceAction() {
            return "com.jalrimex.user.stand-in.LOCATION_SERVICE";
        }
    }
}
