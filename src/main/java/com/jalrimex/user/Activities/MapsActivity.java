/*
 * Lets the user set a delivery point on a map and saves it as preferences. onCreate picks the
 * start point and loads the map asynchronously. onMapReady places the marker and a camera listener
 * that, on every move, geocodes the centre through getAddress and slides the marker there. Search
 * results and the device location act only by moving the camera, so that listener is the one place
 * that updates lattitude_, longitude_ and full_address, which confirm then saves.
 */
package com.jalrimex.user.Activities;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.jalrimex.user.LatLngInterpolator;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.GlobalList;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Screen for choosing the delivery location. The user pans the map, searches a place or takes the
 * device location; every camera move reverse-geocodes the map centre. Confirm stores map_lat,
 * map_lng and map_loc, which the home screen, the address form and the chat read, and goes home.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Request code for the place search. The location settings dialog answers with 100, so
     * onActivityResult can tell the two results apart.
     */
    int AUTOCOMPLETE_REQUEST_CODE = 1;
    /**
     * Assigned in onMapReady.
     */
    private GoogleMap mMap;
    String api = "YOUR_PLACES_API_KEY";
    String TAG = "MapsActivity";
    TextView jlocation;
    ImageView jedit, jcheck_gps;
    Button jconfirm;
    LatLng mDefaultLocation;
    /**
     * Created in onMapReady and moved afterwards only by animateMarker.
     */
    Marker marker;

    /**
     * The point last geocoded and its first address line; confirm stores these.
     */
    double lattitude_;
    double longitude_;
    String full_address = "";

    LocationManager locationMan;
    private FusedLocationProviderClient mFusedLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Opens on the stored delivery location, else on the same default point as the address form.
        String lat = GlobalList.LoadPreferences(this, "map_lat");
        String lng = GlobalList.LoadPreferences(this, "map_lng");
        // Both stored strings must be non-empty to be used. confirm wrote them with
        // String.valueOf, so parseDouble reads them back.
        if (!lat.isEmpty() && !lng.isEmpty()) {
            mDefaultLocation = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        } else {
            mDefaultLocation = new LatLng(24.4315, 85.531);
        }

        // Places must be initialized before onClick builds the autocomplete intent.
        Places.initialize(getApplicationContext(), api);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is delivered later, through onMapReady.
        mapFragment.getMapAsync(this);

        jlocation = findViewById(R.id.google_location);
        jedit = findViewById(R.id.edit);
        jcheck_gps = findViewById(R.id.check_gps);
        jconfirm = findViewById(R.id.confirm);
        jedit.setOnClickListener(this);
        jcheck_gps.setOnClickListener(this);
        jconfirm.setOnClickListener(this);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationMan = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The my-location layer is turned on only when fine location has already been granted;
        // this screen never asks for it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
        marker = mMap.addMarker(new MarkerOptions().position(mDefaultLocation).title("Delivery location"));

        // Every camera move, from a pan or from code, geocodes the new centre and moves the marker.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition camera) {
                jlocation.setText("" + getAddress(camera.target.latitude, camera.target.longitude));
                animateMarker(camera.target);
            }
        });
        // Zoom 17 on the start point. This animation fires the camera listener itself, so the
        // start point is geocoded and shown without any user action.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mDefaultLocation, 17.0f));
    }

    /**
     * Reverse-geocodes one point and returns its first address line, or "" when nothing matches.
     * The point is kept either way; the line only on a match.
     */
    public String getAddress(double latitude, double longitude) {
        // When there is no match, full_address stays empty, and confirm then refuses to save.
        lattitude_ = latitude;
        longitude_ = longitude;
        full_address = "";
        try {
            // A maxResults of 1 asks the geocoder for at most one candidate.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                full_address = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            // An I/O failure, such as the geocoder service being unreachable, shows its message
            // and returns the empty line.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return full_address;
    }

    /**
     * Slides the marker from where it is to the new centre along the great circle.
     */
    private void animateMarker(final LatLng to) {
        // Starts from the marker's current position, which may be partway through an earlier
        // slide.
        final LatLng from = marker.getPosition();
        final LatLngInterpolator interpolator = new LatLngInterpolator.Spherical();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        // The fraction runs from 0 to 1 over 500 ms. At 0.5 the marker sits halfway along the arc
        // between from and to.
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                marker.setPosition(interpolator.interpolate(animation.getAnimatedFraction(), from, to));
            }
        });
        animator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit:
                // The search returns these fields, but only the point is used, to move the camera.
                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
                startActivityForResult(new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                        .build(this), AUTOCOMPLETE_REQUEST_CODE);
                break;
            case R.id.check_gps:
                // With GPS on, the last location is read directly. Otherwise the settings check
                // runs first and may prompt the user.
                if (locationMan.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    GetCurrentLocation();
                } else {
                    googleGps();
                }
                break;
            case R.id.confirm:
                // An empty full_address means the last geocode found nothing, or none has run yet.
                if (TextUtils.isEmpty(full_address)) {
                    Toast.makeText(this, "Please Choose Location", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Stored as decimal strings, the form onCreate parses on the next visit.
                GlobalList.SavePreferences(this, "map_lat", String.valueOf(lattitude_));
                GlobalList.SavePreferences(this, "map_lng", String.valueOf(longitude_));
                GlobalList.SavePreferences(this, "map_loc", full_address);
                // The home screen reads map_loc when it is built, so home is started anew.
                startActivity(new Intent(this, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE && resultCode == RESULT_OK) {
            // Zoom 15 here. The camera move triggers the listener, which geocodes the place and
            // slides the marker to it.
            Place place = Autocomplete.getPlaceFromIntent(data);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 15));
        }
        // 100 matches the code googleGps passes to startResolutionForResult.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                GetCurrentLocation();
            } else {
                Toast.makeText(this, "Rejected GPS request", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks for the location settings; when they must change, the settings dialog answers as request
     * code 100.
     */
    private void googleGps() {
        LocationRequest locationRequest = LocationRequest.create();
        // setAlwaysShow asks the resolution dialog to appear even when location is only partly
        // off.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        LocationServices.getSettingsClient(this).checkLocationSettings(builder.build()).addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows a settings failure as ApiException. No exception means
                    // location is already usable, so the last location is read at once.
                    task.getResult(ApiException.class);
                    GetCurrentLocation();
                } catch (ApiException ex) {
                    // Only a resolvable failure opens the settings dialog; any other status code
                    // does nothing.
                    if (ex.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        try {
                            ((ResolvableApiException) ex).startResolutionForResult(MapsActivity.this, 100);
                        } catch (IntentSender.SendIntentException ignored) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Moves the map to the device's last known location; with no fix nothing happens.
     */
    private void GetCurrentLocation() {
        // Without either permission the method returns silently; nothing here requests the
        // permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Tied to this activity, so the listener is removed if the activity stops before the
        // result arrives.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    Log.e(TAG, location.getLatitude() + "   " + location.getLongitude());
                    // The camera move updates the marker and the address text through the camera
                    // listener.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));
                }
            }
        });
    }
}
