package com.jalrimex.user.Activities;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.directionhelpers.FetchURL;
import com.jalrimex.user.Utils.directionhelpers.TaskLoadedCallback;

/**
 * Shows two fixed markers. On a button press it fetches the driving route between them from the
 * Directions web service and draws it.
 */
public class MapRouteActivity extends AppCompatActivity implements OnMapReadyCallback, TaskLoadedCallback {

    private GoogleMap mMap;
    private MarkerOptions place1, place2;
    private Polyline currentPolyline;
    Button getDirection;

    private static final String TAG = "MapRouteActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_route);


        getDirection = findViewById(R.id.btnGetDirection);
        getDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // place1 and place2 are set later in onCreate, but before any click can be
                // delivered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE)
                    new FetchURL(MapRouteActivity.this).execute(
                            getUrl(place1.getPosition(), place2.getPosition(), "driving"),
                            "driving");

            }
        });
        place1 = new MarkerOptions().position(new LatLng(22.7533, 75.8937)).title("Location 1");
        place2 = new MarkerOptions().position(new LatLng(22.7244, 75.8839)).title("Location 2");

        MapFragment mapFragment = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // getMapAsync calls onMapReady once the map is usable; until then mMap is null.
            mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapNearBy);
            mapFragment.getMapAsync(this);//current class should implement OnMapReadyCallback
        }

    }

    /**
     * Manipulates the map once available.
     * Adds the two route markers and centres the camera between them.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        Log.d("mylog", "Added Markers");
        mMap.addMarker(place1).setAnchor(0.5f, 0.5f);
        mMap.addMarker(place2);

        LatLng myLatLong = new LatLng(22.66215, 75.9035);

        // The camera centres on a fixed point that is neither marker, at zoom level 12.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(myLatLong, 12);

        mMap.animateCamera(center);

    }


    /**
     * Builds a JSON Directions request from doubles concatenated without encoding, e.g.
     * origin=22.7533,75.8937&destination=22.7244,75.8839&mode=driving.
     */
    private String getUrl(LatLng origin, LatLng dest, String directionMode) {
        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        // Mode
        String mode = "mode=" + directionMode;
        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + mode;
        // Output format
        String output = "json";
        // Building the url to the web service
        String url = System.getProperty("directions.url", "https://maps.googleapis.com/maps/api/directions/") + output + "?" + parameters + "&key=" + "YOUR_API_KEY";

        Log.d(TAG, "getUrl: " + url);
        return url;
    }

    @Override
    public void onTaskDone(Object... values) {
        // values[0] must be a PolylineOptions. Removing the old line keeps only one route on the
        // map. A route that comes before the map is ready is not drawn; the button fetches it again.
        if (mMap == null) return;
        if (currentPolyline != null) currentPolyline.remove();
        currentPolyline = mMap.addPolyline((PolylineOptions) values[0]);

    }
}
