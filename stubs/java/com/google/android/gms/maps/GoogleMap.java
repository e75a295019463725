// Stand-in for the Google Maps SDK's GoogleMap (the Maps renderer needs the Play services app,
// which is not on this host): a map that draws nothing. A camera move takes effect at once; its
// camera listeners run next on the main thread, as they would when the move ends.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    /** The app passes none. */
    public interface CancelableCallback {
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private OnCameraChangeListener onCameraChange;
    private OnCameraIdleListener onCameraIdle;

    /** Nothing is drawn, so the map type, traffic and my-location layers are not acted on. */
    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        final CameraPosition reached = update.position;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChange != null) {
                    onCameraChange.onCameraChange(reached);
                }
                if (onCameraIdle != null) {
                    onCameraIdle.onCameraIdle();
                }
            }
        });
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChange = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdle = listener;
    }

    /** A move here takes effect at once, so none is ever cancelled. */
    public void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener) {
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options);
    }
}
