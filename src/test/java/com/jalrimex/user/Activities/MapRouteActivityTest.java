/*
 * Checks that MapRouteActivity's direction button fetches a route from the test server and draws
 * it as the polyline it keeps in currentPolyline, read by reflection. The second test delivers a
 * route through onTaskDone before the map exists and shows the button still works afterwards.
 */
package com.jalrimex.user.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalrimex.user.R;
import com.jalrimex.user.ServerRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MapRouteActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void directionButtonDrawsTheRouteBetweenTheTwoMarkers() {
        MapRouteActivity activity = Robolectric.buildActivity(MapRouteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnGetDirection).performClick();
        // The polyline is set only after the fetched route is drawn, so the test waits for the
        // field rather than a fixed time.
        ServerRule.waitFor(() -> ReflectionHelpers.getField(activity, "currentPolyline") != null);

        List<LatLng> points = ((Polyline) ReflectionHelpers.getField(activity, "currentPolyline")).getPoints();
        // Eight points, whose first and last are the route's two ends as the server returns them.
        assertEquals(8, points.size());
        assertEquals(22.7533, points.get(0).latitude, 1e-5);
        assertEquals(75.8937, points.get(0).longitude, 1e-5);
        assertEquals(22.7244, points.get(7).latitude, 1e-5);
        assertEquals(75.8839, points.get(7).longitude, 1e-5);
    }

    @Test
    public void aRouteFetchedBeforeTheMapIsReadyLeavesTheScreenUsable() {
        // create() alone leaves the activity before start and resume, so the map is not ready yet.
        MapRouteActivity activity = Robolectric.buildActivity(MapRouteActivity.class).create().get();
        // An empty route is delivered early, as a fetch finishing before the map would be.
        activity.onTaskDone(new PolylineOptions());
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnGetDirection).performClick();
        ServerRule.waitFor(() -> ReflectionHelpers.getField(activity, "currentPolyline") != null);
    }
}
