/*
 * Turns a JSON response holding routes, legs and steps into point lists: parse walks each route's
 * legs and steps in order, decodes every step's polyline points string through decodePoly, and
 * appends each point to one flat path per route as a map of "lat" and "lng" strings.
 */
package com.jalrimex.user.Utils.directionhelpers;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {

    /**
     * Any exception ends parsing and returns the routes finished so far; the route in progress is
     * dropped because it is added only after its loops, and a missing "routes" key gives an empty
     * list.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject){

        List<List<HashMap<String, String>>> routes = new ArrayList<>() ;
        JSONArray jRoutes;
        JSONArray jLegs;
        JSONArray jSteps;

        try {

            jRoutes = jObject.getJSONArray("routes");

            /** Traversing all routes */
            for(int i=0;i<jRoutes.length();i++){
                jLegs = ( (JSONObject)jRoutes.get(i)).getJSONArray("legs");
                List<HashMap<String, String>> path = new ArrayList<>();

                /** Traversing all legs */
                for(int j=0;j<jLegs.length();j++){
                    jSteps = ( (JSONObject)jLegs.get(j)).getJSONArray("steps");

                    /** Traversing all steps */
                    for(int k=0;k<jSteps.length();k++){
                        //polyline
                        String polyline = "";
                        polyline = (String)((JSONObject)((JSONObject)jSteps.get(k)).get("polyline")).get("points");
                        List<LatLng> list = decodePoly(polyline);

                        /** Traversing all points */
                        for(int l=0;l<list.size();l++){
                            HashMap<String, String> hm = new HashMap<>();
                            hm.put("lat", Double.toString((list.get(l)).latitude) );
                            hm.put("lng", Double.toString((list.get(l)).longitude) );
                            path.add(hm);
                        }
                     }
                }
                routes.add(path);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
        }

        return routes;
    }


    /**
     * Method to decode polyline points
     * */
    private List<LatLng> decodePoly(String encoded) {

        List<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        int next5bits;
        // Each point is two variable-length values, latitude then longitude; a character minus 63
        // holds 5 data bits, low bits first, and a value of 32 or more means another character
        // follows.
        while (index < len) {
            int shift = 0;
            int result = 0;
            do {
                next5bits = encoded.charAt(index++) - 63;
                result |= (next5bits & 31) << shift;
                shift += 5;
            }while (next5bits >= 32);
            // A set low bit marks a negative value: result 1 gives ~0 = -1, result 2 gives 1.
            // Values are deltas added to the running lat and lng totals, not absolute coordinates.
            lat += (result & 1) != 0 ? ~(result >> 1) : result >> 1;

            shift = 0;
            result = 0;
            do {
                next5bits = encoded.charAt(index++) - 63;
                result |= (next5bits & 31) << shift;
                shift += 5;
            } while (next5bits >= 32);
            lng += (result & 1) != 0 ? ~(result >> 1) : result >> 1;

            // Dividing by 1E5 restores five decimals, so "A@" gives (0.00001, -0.00001); input
            // that ends in the middle of a value makes charAt throw.
            LatLng p = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            poly.add(p);
        }

        return poly;
    }
}
