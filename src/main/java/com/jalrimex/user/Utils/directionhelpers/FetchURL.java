/*
 * Runs one directions request off the main thread. doInBackground downloads the JSON and builds a
 * blue polyline 10 pixels wide, and onPostExecute delivers it on the main thread to the Context
 * given at construction. That Context must implement TaskLoadedCallback.
 */
package com.jalrimex.user.Utils.directionhelpers;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Downloads the directions JSON of one route (params: url, and the travel mode the url already
 * names), parses it with DataParser and hands the first route's PolylineOptions to the
 * TaskLoadedCallback that started it. No route, or a failed download, draws nothing.
 */
public class FetchURL extends AsyncTask<String, Void, PolylineOptions> {
    private static final String TAG = "FetchURL";
    /**
     * Cast to TaskLoadedCallback after the download, so a Context that does not implement it
     * throws a ClassCastException there.
     */
    Context mContext;

    public FetchURL(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected PolylineOptions doInBackground(String... strings) {
        try {
            // Only strings[0] is used; the second parameter is ignored here.
            String data = downloadUrl(strings[0]);
            Log.d(TAG, "Downloaded: " + data);
            // Any download, JSON or parse failure goes to the catch below and ends as null.
            List<List<HashMap<String, String>>> routes = new DataParser().parse(new JSONObject(data));
            if (routes.isEmpty()) {
                return null;
            }
            PolylineOptions lineOptions = new PolylineOptions();
            // Only the first route is drawn, and each point's "lat" and "lng" strings are parsed
            // into one LatLng.
            for (HashMap<String, String> point : routes.get(0)) {
                lineOptions.add(new LatLng(Double.parseDouble(point.get("lat")), Double.parseDouble(point.get("lng"))));
            }
            lineOptions.width(10);
            lineOptions.color(Color.BLUE);
            return lineOptions;
        } catch (Exception e) {
            Log.d(TAG, "Route not loaded: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(PolylineOptions lineOptions) {
        // A null result, whether from no route or an error, skips the callback, so the map keeps
        // what it had.
        if (lineOptions != null) {
            ((TaskLoadedCallback) mContext).onTaskDone(lineOptions);
        }
    }

    private String downloadUrl(String strUrl) throws Exception {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(strUrl).openConnection();
        StringBuilder sb = new StringBuilder();
        // Both streams are closed by try-with-resources, and the connection is then released in
        // finally even if the read throws.
        try (InputStream iStream = urlConnection.getInputStream();
             BufferedReader br = new BufferedReader(new InputStreamReader(iStream, "UTF-8"))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are joined without newlines, which JSON parsing does not need.
                sb.append(line);
            }
        } finally {
            urlConnection.disconnect();
        }
        return sb.toString();
    }
}
